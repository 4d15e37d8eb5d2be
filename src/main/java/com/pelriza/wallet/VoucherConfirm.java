/*
 * Shows one screen with a back icon and a fixed title, rendering the intent's desc string as HTML
 * in its text view. The base activity gets the layout, title and context through the three
 * overrides.
 */
package com.pelriza.wallet;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pelriza.common.Utils;
import com.pelriza.main.BaseActivity;
import com.pelriza.main.R;

/**
 * Result of a wallet top-up by voucher: shows the server's description (extra "desc").
 */
public class VoucherConfirm extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarIcon(R.mipmap.back);

        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
        String desc = getIntent().getStringExtra("desc");
        // Without a desc extra, the text view keeps whatever the layout gives it.
        if (desc != null) {
            tvDesc.setText(Utils.fromHtml(desc));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.voucher_confirm;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        return "WALLET CONFIRMATION";
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }
}
