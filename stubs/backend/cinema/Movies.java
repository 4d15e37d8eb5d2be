// Part of the backend replacement (see CinemaBackend.java), NOT the real service: movie lists, details, wishlist, playback poll, Luxe pages, locations.
package cinema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cinema.CinemaBackend.answer;
import static cinema.CinemaBackend.flat;
import static cinema.CinemaBackend.list;
import static cinema.CinemaBackend.map;
import static cinema.CinemaBackend.num;
import static cinema.CinemaBackend.str;

/**
 * Movies per cinema come from the seed's "shows" (now showing: a show there; IMAX: a show on an IMAX screen),
 * coming soon from the "movies" of type "cs". Wishlists (table "wishlist": owner → movieId → entry, the owner
 * being "U"+userId when logged in, else "D"+device id) and poll votes (table "pollVotes": cinema:user → lsPDID)
 * are kept. Seed keys read here: movies, shows, cinemas, playback, luxe, locations, pages.
 */
final class Movies {
    private Movies() {
    }

    static void register(CinemaBackend b) {
        b.register("top3_new", req -> top3(b, req));
        b.register("nowshowing_service", req -> nowShowing(b, req));
        b.register("movie_info", req -> movieInfo(b, req, false));
        b.register("GetMovieInformation_ByMovieCSNew", req -> movieInfo(b, req, true));
        b.register("savewishlist", req -> saveWishlist(b, req));
        b.register("moviealert", req -> movieAlert(b, req));
        b.register("moviealertremove", req -> movieAlertRemove(b, req));
        b.register("Get_PlayBack_MovieId", req -> playbackMovieId(b, req));
        b.register("PlayBack_MovieList_ByCinema_V2", req -> pollList(b, req));
        b.register("Update_PlayBack_MovieList", req -> pollVote(b, req));
        b.register("LuxeCafe", req -> luxeList(b, "LuxeCafelist", "LuxeCafelist"));
        b.register("Deal_and_Offers", req -> luxeList(b, "deals", "ImageUrlList"));
        b.register("Eighteen_Below", req -> luxeList(b, "eighteenBelow", "ImageUrlList"));
        b.register("Spatik", req -> spatik(b));
        b.register("location_serviced", req -> locations(b, req));
        b.register("TermsAndConditions", req -> page(b, "TermsAndConditions"));
        b.register("GiftVoucherPage", req -> page(b, "GiftVoucherPage"));
    }

    // ------------------------------------------------------------------ movies of a cinema

    static Map<String, Object> movie(CinemaBackend b, String movieId) {
        for (Object m : list(b.seed().get("movies"))) {
            if (str(map(m).get("Movie_strId")).equals(movieId)) return map(m);
        }
        return null;
    }

    /** Movies of the cinema for a tab: "ns" (any show there), "imax" (a show on an IMAX screen), "cs" (coming soon). */
    static List<Map<String, Object>> moviesOf(CinemaBackend b, String cinemaId, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(b.seed().get("movies"))) {
            Map<String, Object> m = map(o);
            boolean listed = false;
            if (type.equals("cs")) {
                listed = str(m.get("type")).equals("cs");
            } else {
                for (Object s : list(b.seed().get("shows"))) {
                    Map<String, Object> show = map(s);
                    listed |= str(show.get("Cinema_strID")).equals(cinemaId)
                            && str(show.get("Movie_strId")).equals(m.get("Movie_strId"))
                            && (type.equals("ns") || str(show.get("Cinema_Type")).contains("IMAX"));
                }
            }
            if (listed) out.add(m);
        }
        return out;
    }

    /** {lsCinemaId} → the cinema's now-showing posters (at most three). */
    static Object top3(CinemaBackend b, Map<String, Object> req) {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : moviesOf(b, str(req.get("lsCinemaId")), "ns")) {
            if (items.size() == 3) break;
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[] {"imageUrl", "Movie_strName", "Movie_strLanguage", "Film_strCensor",
                    "Movie_strId", "buttonType", "FilmCat_strName"}) {
                item.put(k, str(m.get(k)));
            }
            item.put("MovieEff", list(m.get("MovieEff")));
            items.add(item);
        }
        Map<String, Object> d = answer("1", "OK");
        d.put("MovieInfoListByCinema", items);
        return d;
    }

    /** {lsCinemaId, lsType ns|imax|cs} → MovieInfoItem[]; an open playback poll is a tile of the ns list. */
    static Object nowShowing(CinemaBackend b, Map<String, Object> req) {
        String cinemaId = str(req.get("lsCinemaId"));
        String type = str(req.get("lsType"));
        if (!type.equals("ns") && !type.equals("imax") && !type.equals("cs")) return answer("0", "Invalid type");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : moviesOf(b, cinemaId, type)) {
            List<Object> eff = list(m.get("MovieEff"));
            items.add(listItem(str(m.get("imageUrl")), str(m.get("Movie_strName")), str(m.get("Movie_strLanguage")),
                    str(m.get("Film_strCensor")), str(m.get("Movie_strId")), str(m.get("FilmCat_strName")),
                    eff.size() > 0 ? str(map(eff.get(0)).get("lsEffect")) : "",
                    eff.size() > 1 ? str(map(eff.get(1)).get("lsEffect")) : "", str(m.get("lsPlayBackFlag"))));
        }
        Map<String, Object> poll = playback(b, cinemaId);
        if (type.equals("ns") && "Y".equals(str(poll.get("lsPlayBackFlag")))) {
            items.add(listItem(str(poll.get("lsPollImageURL")), str(poll.get("title")), "", "", "", "", "", "", "1"));
        }
        Map<String, Object> d = answer("1", "OK");
        d.put("MovieInfoItem", items);
        return d;
    }

    private static Map<String, Object> listItem(String image, String name, String lang, String rating, String id,
                                                String category, String eff1, String eff2, String playFlag) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("imageUrl", image);
        item.put("Movie_strName", name);
        item.put("Movie_strLanguage", lang);
        item.put("Movie_strRating", rating);
        item.put("Movie_strId", id);
        item.put("Movie_strCategory", category);
        item.put("lsEffect1", eff1);
        item.put("lsEffect2", eff2);
        item.put("lsPlayBackFlag", playFlag);
        return item;
    }

    // ------------------------------------------------------------------ details and wishlist

    static boolean isUser(String userId) {
        return !userId.isEmpty() && !userId.equals("0");
    }

    static String owner(String userId, String appId) {
        return isUser(userId) ? "U" + userId : "D" + appId;
    }

    static Map<String, Object> wishlist(CinemaBackend b, String owner) {
        return map(b.table("wishlist").computeIfAbsent(owner, k -> new LinkedHashMap<String, Object>()));
    }

    /** {lsCinemaId, lsMovieId (, lsAPPId, lsUserId for coming soon)} → the movie's details and wishlist state. */
    static Object movieInfo(CinemaBackend b, Map<String, Object> req, boolean comingSoon) {
        Map<String, Object> m = movie(b, str(req.get("lsMovieId")));
        if (m == null) return answer("0", "Movie details are not available");
        boolean wished = comingSoon && wishlist(b, owner(str(req.get("lsUserId")), str(req.get("lsAPPId"))))
                .containsKey(str(m.get("Movie_strId")));
        Map<String, Object> d = answer("1", "OK");
        d.put("lsFilmstrTitle", str(m.get("Movie_strName")));
        d.put("lsMovieImageUrl", str(m.get("imageUrl")));
        d.put("lsFilmstrCensor", str(m.get("Film_strCensor")));
        d.put("lsFilmCategoryName", str(m.get("FilmCat_strName")));
        d.put("lsFilmStrLanguage", str(m.get("Movie_strLanguage")));
        for (String k : new String[] {"lsTrailerUrl_Android", "lsDirector", "lsFilmstrDescriptionLong",
                "lsFilmintDuration", "lsActors", "lsBackgroundImageUrl", "lsTrailerImageURL"}) {
            d.put(k, str(m.get(k)));
        }
        // the app loads the trailer picture whenever it has a poster, and an empty path fails the whole page
        if (str(m.get("lsTrailerImageURL")).isEmpty()) d.put("lsTrailerImageURL", str(m.get("imageUrl")));
        d.put("lsWishListFlag", wished ? "1" : "0");
        d.put("lsWishListDescription", comingSoon ? wishText(wished) : "");
        d.put("MovieEff", list(m.get("MovieEff")));
        return d;
    }

    static String wishText(boolean wished) {
        return wished ? "You will be alerted when bookings open" : "Alert me when bookings open";
    }

    /** {movieid, UserID, lsAppId, lsSelectFlag (the flag shown), lsCinemaId} → toggled lsSelectStatus. */
    static Object saveWishlist(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> m = movie(b, str(req.get("movieid")));
        if (m == null) return answer("0", "Movie not found");
        Map<String, Object> list = wishlist(b, owner(str(req.get("UserID")), str(req.get("lsAppId"))));
        String movieId = str(m.get("Movie_strId"));
        boolean wished = !str(req.get("lsSelectFlag")).equals("1");
        if (wished) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("lsMovieId", movieId);
            entry.put("lsCinemaId", str(req.get("lsCinemaId")));
            list.put(movieId, entry);
        } else {
            list.remove(movieId);
        }
        Map<String, Object> d = answer("1", wished ? "Added to your wishlist" : "Removed from your wishlist");
        d.put("lsSelectStatus", wished ? "1" : "0");
        d.put("lsWishListDescription", wishText(wished));
        return d;
    }

    /** {lsAppId, lsUserId, dataFrom} → MOVIEALERT[], or "0" "No data found". */
    static Object movieAlert(CinemaBackend b, Map<String, Object> req) {
        List<Object> rows = new ArrayList<>();
        for (String movieId : wishlist(b, owner(str(req.get("lsUserId")), str(req.get("lsAppId")))).keySet()) {
            Map<String, Object> m = map(movie(b, movieId));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("lsMovieId", movieId);
            row.put("lsMovieName", str(m.get("Movie_strName")));
            row.put("lsLanguage", str(m.get("Movie_strLanguage")));
            row.put("lsSynopsis", str(m.get("lsFilmstrDescriptionLong")));
            row.put("lsImageURl", str(m.get("imageUrl")));
            rows.add(row);
        }
        Map<String, Object> d = rows.isEmpty() ? answer("0", "No data found") : answer("1", "OK");
        d.put("MOVIEALERT", rows);
        return d;
    }

    /**
     * Delete: {lsMovieId, lsUserId, dataFrom} → (B) flat status. The request names no device, so without a
     * user the movie leaves the device (not logged in) wishlists.
     */
    static Object movieAlertRemove(CinemaBackend b, Map<String, Object> req) {
        String userId = str(req.get("lsUserId"));
        String movieId = str(req.get("lsMovieId"));
        boolean removed = false;
        for (Map.Entry<String, Object> e : b.table("wishlist").entrySet()) {
            if (isUser(userId) ? e.getKey().equals("U" + userId) : e.getKey().startsWith("D")) {
                removed |= map(e.getValue()).remove(movieId) != null;
            }
        }
        return removed ? flat("1", "Deleted successfully") : flat("0", "Movie is not in your wishlist");
    }

    // ------------------------------------------------------------------ playback poll

    static Map<String, Object> playback(CinemaBackend b, String cinemaId) {
        return CinemaBackend.entry(list(b.seed().get("playback")), "Cinema_strID", cinemaId);
    }

    /** {lsCinemaId} → lsPlayBackFlag "Y" (a poll is open) or the replayed movie to show. */
    static Object playbackMovieId(CinemaBackend b, Map<String, Object> req) {
        Map<String, Object> p = playback(b, str(req.get("lsCinemaId")));
        if (p.isEmpty()) return answer("0", "There is no playback at this cinema now");
        Map<String, Object> d = answer("1", "OK");
        d.put("lsPlayBackFlag", str(p.get("lsPlayBackFlag")));
        d.put("lsPlayBackMovieId", str(p.get("lsPlayBackMovieId")));
        return d;
    }

    /** {lsUserId, lsCinemaId} → the poll; percentages (and no vote button) once the user has voted. */
    static Object pollList(CinemaBackend b, Map<String, Object> req) {
        String cinemaId = str(req.get("lsCinemaId"));
        Map<String, Object> p = playback(b, cinemaId);
        if (!"Y".equals(str(p.get("lsPlayBackFlag")))) return answer("0", "There is no poll at this cinema now");
        Map<String, Object> votes = b.table("pollVotes");
        boolean voted = votes.containsKey(cinemaId + ":" + str(req.get("lsUserId")));
        double total = 0;
        for (Object o : list(p.get("movies"))) total += count(votes, cinemaId, map(o));
        List<Object> rows = new ArrayList<>();
        for (Object o : list(p.get("movies"))) {
            Map<String, Object> m = map(o);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("lsPollMovieName", str(m.get("lsPollMovieName")));
            row.put("lsLanguage", str(m.get("lsLanguage")));
            row.put("lsPollId", str(p.get("lsPollId")));
            row.put("lsPDID", str(m.get("lsPDID")));
            row.put("lsPercentage", !voted ? "" : String.valueOf(Math.round(total == 0 ? 0 : 100 * count(votes, cinemaId, m) / total)));
            rows.add(row);
        }
        Map<String, Object> d = answer("1", "OK");
        d.put("lsPollDescription", str(p.get("lsPollDescription")));
        d.put("lsPollBGImageUrl", str(p.get("lsPollBGImageUrl")));
        d.put("lsPollImageURL", str(p.get("lsPollImageURL")));
        d.put("lsShowVoteButton", voted ? "N" : "Y");
        d.put("PlayBack_List_ByCinema", rows);
        return d;
    }

    private static double count(Map<String, Object> votes, String cinemaId, Map<String, Object> pollMovie) {
        double n = num(pollMovie.get("votes"));
        for (Map.Entry<String, Object> v : votes.entrySet()) {
            if (v.getKey().startsWith(cinemaId + ":") && v.getValue().equals(str(pollMovie.get("lsPDID")))) n++;
        }
        return n;
    }

    /** Vote: {lsUserID, lsCinemaid, lsPDID, lsPollID} → one vote per user and poll. */
    static Object pollVote(CinemaBackend b, Map<String, Object> req) {
        String cinemaId = str(req.get("lsCinemaid"));
        String userId = str(req.get("lsUserID"));
        Map<String, Object> p = playback(b, cinemaId);
        boolean known = false;
        for (Object o : list(p.get("movies"))) known |= str(map(o).get("lsPDID")).equals(str(req.get("lsPDID")));
        Map<String, Object> d;
        if (!known || !str(p.get("lsPollId")).equals(str(req.get("lsPollID"))) || !isUser(userId)) {
            d = answer("0", "Please select Movie");
        } else if (b.table("pollVotes").containsKey(cinemaId + ":" + userId)) {
            d = answer("0", "You have already voted in this poll");
        } else {
            b.table("pollVotes").put(cinemaId + ":" + userId, str(req.get("lsPDID")));
            d = answer("1", "Thank you for voting!");
        }
        d.put("lsReturnURL", "");
        return d;
    }

    // ------------------------------------------------------------------ Luxe, locations, pages

    /** The Luxe page list named key (seed "luxe") under the answer key. */
    static Object luxeList(CinemaBackend b, String key, String answerKey) {
        List<Object> items = list(map(b.seed().get("luxe")).get(key));
        Map<String, Object> d = items.isEmpty() ? answer("0", "No offers right now") : answer("1", "OK");
        d.put(answerKey, items);
        return d;
    }

    static Object spatik(CinemaBackend b) {
        Map<String, Object> s = map(map(b.seed().get("luxe")).get("spatik"));
        Map<String, Object> d = answer("1", "OK");
        for (String k : new String[] {"lsSpatikDescription", "lsSpatikTitle", "lsSpatikimageUrl"}) {
            d.put(k, str(s.get(k)));
        }
        return d;
    }

    /** {lsCinemaId} → Location_List: the cinema, then the other cinemas of its city. */
    static Object locations(CinemaBackend b, Map<String, Object> req) {
        String cinemaId = str(req.get("lsCinemaId"));
        String cityId = "";
        for (Object c : list(b.seed().get("cinemas"))) {
            if (str(map(c).get("Cinema_strID")).equals(cinemaId)) cityId = str(map(c).get("CityId"));
        }
        List<Object> rows = new ArrayList<>();
        for (boolean own : new boolean[] {true, false}) {
            for (Object c : list(b.seed().get("cinemas"))) {
                String id = str(map(c).get("Cinema_strID"));
                if (own == id.equals(cinemaId) && str(map(c).get("CityId")).equals(cityId)) {
                    for (Object l : list(b.seed().get("locations"))) {
                        if (str(map(l).get("Cinema_strID")).equals(id)) {
                            Map<String, Object> row = new LinkedHashMap<>(map(l));
                            row.remove("Cinema_strID");
                            rows.add(row);
                        }
                    }
                }
            }
        }
        Map<String, Object> d = rows.isEmpty() ? answer("0", "No location found") : answer("1", "OK");
        d.put("Location_List", rows);
        return d;
    }

    /** An information page (seed "pages"), as HTML. */
    static Object page(CinemaBackend b, String name) {
        Map<String, Object> p = map(map(b.seed().get("pages")).get(name));
        String html = "<html><head><meta charset=\"utf-8\"><title>" + str(p.get("title")) + "</title></head><body><h3>"
                + str(p.get("title")) + "</h3>" + str(p.get("body")) + "</body></html>";
        return new CinemaBackend.Reply(200, "text/html; charset=utf-8", html);
    }
}
