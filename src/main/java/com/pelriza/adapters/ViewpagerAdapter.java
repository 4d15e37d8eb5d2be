/*
 * Pager adapter that turns each MoviePojo into a page showing its URL, either as a web page in a
 * WebView or as an image loaded by Picasso. The webStr flag given to the constructor chooses
 * between them. instantiateItem inflates each page, adds it to the ViewPager and records it in
 * views by position, and destroyItem removes it from both.
 */
package com.pelriza.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelriza.main.R;
import com.pelriza.pojos.MoviePojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {
	/**
	 * Pages currently attached, keyed by position and kept in step by instantiateItem and
	 * destroyItem.
	 */
	SparseArray<View>	views		= new SparseArray<View>();
	List<MoviePojo>	listofPersons;
	Context				context;
	LayoutInflater		inflater;
	String webStr="";
	public ViewpagerAdapter(Context context, List<MoviePojo> listofPersons,String webStr) {
		this.context = context;
		this.listofPersons = listofPersons;
		this.webStr=webStr;
	}

	@Override
	public int getCount() {
		return listofPersons.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// instantiateItem returns the page View itself as the key object, so comparing identity is
		// enough.
		return v == ((View) obj);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view;
		view = inflater.inflate(R.layout.viewpager_item, container, false);
		final ImageView view_image = (ImageView) view
				.findViewById(R.id.view_image);
		final WebView cafeluxe = (WebView) view.findViewById(R.id.web_cafeluxe);
		cafeluxe.setWebChromeClient(new WebChromeClient());
		cafeluxe.setWebViewClient(new WebViewClient());
		cafeluxe.getSettings().setJavaScriptEnabled(true);
		cafeluxe.setBackgroundColor(Color.TRANSPARENT);
		
		try {
			MoviePojo pojo = listofPersons.get(position);

			// With a null or empty URL neither view's visibility is changed, so the page keeps the
			// layout's defaults.
			if (pojo.getMovieurl() != null
					&& !TextUtils.isEmpty(pojo.getMovieurl())) {
				// "web" in any letter case selects the WebView; every other value takes the image
				// path.
				if(webStr.equalsIgnoreCase("web")){
					view_image.setVisibility(View.GONE);
					cafeluxe.setVisibility(View.VISIBLE);
					 cafeluxe.setWebViewClient(new CustomWebViewClient());
					cafeluxe.loadUrl(pojo.getMovieurl());
				}else{
					view_image.setVisibility(View.VISIBLE);
					cafeluxe.setVisibility(View.GONE);
					Picasso.with(context)
							.load(pojo.getMovieurl())
							.into(view_image);
				}
				
			}

			((ViewPager) container).addView(view);
			views.put(position, view);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
		views.remove(position);
	}
	/**
	 * Returning false keeps link navigation inside the WebView instead of passing it to another
	 * app.
	 */
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
}
