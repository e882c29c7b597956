/*
 * Stand-in replacement of the app's backend for local runs and tests (the real server is not to be
 * had). This class holds the data, loaded from the seed file, and answers every endpoint that the
 * app calls under .../index.php/api/users/<segment>. Each reply is shaped the way the calling code
 * parses it and is computed from the data and the request. State lives in memory for the life of
 * the process.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {

    /** One catalogue entry: kind is movie, series, music, soon (coming soon) or episode. */
    private record Item(String kind, JSONObject o, JSONObject parent) {
        String id() { return o.optString("id"); }
    }

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JSONObject seed;
    private final Map<String, String> genreNames = new LinkedHashMap<>();
    private final Map<String, String> actorNames = new HashMap<>();
    private final Map<String, Item> items = new HashMap<>();
    private final List<JSONObject> users, movies, series, music, soon, plans, history;
    private final List<JSONObject> subscriptions = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();

    Api(JSONObject seed) {
        this.seed = seed;
        for (JSONObject g : list("genres")) genreNames.put(g.optString("id"), g.optString("name"));
        for (JSONObject a : list("actors")) actorNames.put(a.optString("id"), a.optString("name"));
        users = list("users");
        movies = list("movies");
        series = list("series");
        music = list("music");
        soon = list("coming_soon");
        history = list("history");
        plans = list("onetime_plans");
        plans.addAll(list("recurring_plans"));
        for (JSONObject m : movies) items.put(m.optString("id"), new Item("movie", m, null));
        for (JSONObject m : music) items.put(m.optString("id"), new Item("music", m, null));
        for (JSONObject m : soon) items.put(m.optString("id"), new Item("soon", m, null));
        for (JSONObject s : series) {
            items.put(s.optString("id"), new Item("series", s, null));
            for (JSONObject season : objects(s.optJSONArray("seasons")))
                for (JSONObject e : objects(season.optJSONArray("episodes")))
                    items.put(e.optString("id"), new Item("episode", e, s));
        }
    }

    /** Answers one request; p holds the query and form fields. */
    synchronized String handle(String segment, Map<String, String> p) {
        JSONObject reply = switch (segment) {
            case "login" -> login(p);
            case "fetchuser" -> fetchUser(p);
            case "updateuserdetails" -> updateUser(p);
            case "changepassword" -> changePassword(p);
            case "" -> setNewPassword(p);
            case "forgetpassword" -> forgetPassword(p);
            case "contactus" -> contactUs(p);
            case "genretype" -> genreType();
            case "topbanner" -> topBanner();
            case "awardwiningmovie" -> listOf(filter(movies, m -> "1".equals(m.optString("award"))), this::movieShape);
            case "popularmovie" -> listOf(byViews(movies), this::movieShape);
            case "popularseries" -> listOf(byViews(series), this::seriesShape);
            case "todaymovies" -> listOf(releasedBy(movies, p.get("date")), this::movieShape);
            case "todayseries" -> listOf(releasedBy(series, p.get("date")), this::seriesShape);
            case "todayscomingsoon" -> listOf(upcoming(), this::soonShape);
            case "comingsoon" -> listOf(upcoming(), o -> mediaShape(items.get(o.optString("id"))));
            case "filtergenre" -> filterGenre(p.get("id"));
            case "allmovie" -> listOf(movies, this::movieShape);
            case "allseries" -> listOf(series, this::seriesShape);
            case "allmusic" -> listOf(music, this::movieShape);
            case "moviefetch" -> fetch(p.get("id"), "movie", "music");
            case "seriesfetch" -> fetch(p.get("id"), "series");
            case "musicfetch" -> fetch(p.get("id"), "music");
            case "comingsoonbyid" -> fetch(p.get("id"), "soon");
            case "moviebygenre" -> listOf(related(movies, p.get("id"), p.get("movie_id")), this::movieShape);
            case "musicbygenre" -> listOf(related(music, p.get("id"), p.get("music_id")), this::movieShape);
            case "updateMoviecount" -> countView(p.get("id"), "movie", "music", "soon");
            case "updateSeriescount" -> countView(p.get("id"), "series");
            case "updateepisodecount" -> countView(p.get("id"), "episode");
            case "search" -> search(p);
            case "Allnotification" -> notifications();
            case "History" -> saveHistory(p);
            case "HistoryDetails" -> historyDetails(p.get("user_id"));
            case "Policy" -> policy(p.get("settings_id"));
            case "onetime_plan" -> listOf(list("onetime_plans"), this::planShape);
            case "plandetails" -> listOf(list("recurring_plans"), this::planShape);
            case "susbscrptionlink" -> subscriptionLink(p);
            case "plan_activate" -> activatePlan(p);
            case "subscriptiondetails" -> subscriptionDetails(p.get("user_id"));
            case "cancelationsubscription" -> cancelSubscription(p.get("id"));
            default -> fail("404", "Unknown endpoint: " + segment);
        };
        return reply.toString();
    }

    // ---- users ----

    private JSONObject login(Map<String, String> p) {
        String email = trim(p.get("email")), password = nz(p.get("password"));
        if (email.isEmpty() || password.isEmpty()) return fail("404", "Please enter email and password");
        JSONObject u = find(users, x -> x.optString("email").equalsIgnoreCase(email));
        if (u == null) return fail("404", "Email is not registered");
        if (!u.optString("password").equals(password)) return fail("404", "Invalid password");
        return ok("Login successful", userShape(u));
    }

    private JSONObject fetchUser(Map<String, String> p) {
        JSONObject u = user(p.get("id"));
        return u == null ? fail("404", "User not found") : ok("User details", userShape(u));
    }

    private JSONObject updateUser(Map<String, String> p) {
        JSONObject u = user(p.get("user_id"));
        if (u == null) return fail("404", "User not found");
        String email = trim(p.get("email")), mobile = trim(p.get("mobile"));
        if (!email.isEmpty() && find(users, x -> x != u && x.optString("email").equalsIgnoreCase(email)) != null)
            return fail("404", "Email is already registered");
        if (!mobile.isEmpty() && find(users, x -> x != u && x.optString("mobile").equals(mobile)) != null)
            return fail("404", "Mobile number is already registered");
        String[][] fields = {{"name", "full_name"}, {"email", "email"}, {"mobile", "mobile"}, {"age", "age"}, {"gender", "gender"}};
        for (String[] f : fields) if (!trim(p.get(f[0])).isEmpty()) put(u, f[1], trim(p.get(f[0])));
        return ok("Profile updated successfully", userShape(u));
    }

    private JSONObject changePassword(Map<String, String> p) {
        JSONObject u = user(p.get("user_id"));
        if (u == null) return fail("404", "User not found");
        if (!u.optString("password").equals(nz(p.get("old_password")))) return fail("404", "Old password is incorrect");
        String problem = newPassword(u, p);
        return problem != null ? fail("404", problem) : ok("Password changed successfully", null);
    }

    /** The bare .../users/ endpoint: sets a new password for the user with the given mobile. */
    private JSONObject setNewPassword(Map<String, String> p) {
        String mobile = trim(p.get("mobile"));
        JSONObject u = mobile.isEmpty() ? null : find(users, x -> x.optString("mobile").equals(mobile));
        String problem = u == null ? "Mobile number is not registered" : newPassword(u, p);
        JSONObject reply = problem != null ? fail("404", problem) : ok("Password updated successfully", null);
        return put(reply, "api_status", reply.optString("status"));
    }

    /** Finds the user by email; SetNewPassWordActivity then sets the password by the user's mobile. */
    private JSONObject forgetPassword(Map<String, String> p) {
        String email = trim(p.get("email"));
        JSONObject u = email.isEmpty() ? null : find(users, x -> x.optString("email").equalsIgnoreCase(email));
        if (u == null) return fail("404", "Email is not registered");
        return ok("Set a new password for " + u.optString("email"), obj("id", u.optString("id"), "mobile", u.optString("mobile")));
    }

    /** Sets new_password after checking confirm_password; returns the problem or null. */
    private String newPassword(JSONObject u, Map<String, String> p) {
        String pw = nz(p.get("new_password"));
        if (pw.isEmpty()) return "Please enter the new password";
        if (!pw.equals(p.get("confirm_password"))) return "Passwords do not match";
        put(u, "password", pw);
        return null;
    }

    private JSONObject contactUs(Map<String, String> p) {
        if (trim(p.get("message")).isEmpty()) return fail("404", "Please enter your message");
        JSONObject m = new JSONObject(p);
        messages.add(put(m, "date", now()));
        return ok("Thank you for contacting us. We will get back to you soon.", null);
    }

    private JSONObject userShape(JSONObject u) {
        return obj("id", u.optString("id"), "full_name", u.optString("full_name"), "email", u.optString("email"),
                "mobile", u.optString("mobile"), "age", u.optString("age"), "gender", u.optString("gender"),
                "subscriptionstatus", activeSubscription(u.optString("id")) != null ? "1" : "0");
    }

    // ---- catalogue ----

    private JSONObject genreType() {
        JSONArray data = new JSONArray();
        for (JSONObject t : list("tabs")) data.put(t);
        genreNames.forEach((id, name) -> data.put(obj("genre_id", id, "name", name)));
        return ok("Genre list", data);
    }

    private JSONObject topBanner() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : list("banners")) {
            Item it = items.get(b.optString("media_id"));
            if (it == null) continue;
            out.add(obj("media_id", it.id(), "type", b.optString("type"), "title", it.o.optString("title"),
                    "series_post", it.o.optString("post"), "series_thumb", it.o.optString("thumb")));
        }
        return listOf(out, o -> o);
    }

    private JSONObject fetch(String id, String... kinds) {
        Item it = items.get(nz(id));
        if (it == null || !List.of(kinds).contains(it.kind)) return fail400("No record found for id " + nz(id));
        JSONObject data = switch (it.kind) {
            case "series" -> seriesShape(it.o);
            case "soon" -> soonShape(it.o);
            default -> movieShape(it.o);
        };
        return ok("Details", data);
    }

    private JSONObject countView(String id, String... kinds) {
        Item it = items.get(nz(id));
        if (it == null || !List.of(kinds).contains(it.kind)) return fail400("No record found for id " + nz(id));
        put(it.o, "view", String.valueOf(it.o.optInt("view") + 1));
        return ok("View count updated", obj("id", it.id(), "view", it.o.optString("view")));
    }

    private JSONObject filterGenre(String genreId) {
        List<JSONObject> out = new ArrayList<>();
        for (List<JSONObject> l : List.of(movies, series, music, soon))
            for (JSONObject o : l) if (genres(o).contains(nz(genreId))) out.add(mediaShape(items.get(o.optString("id"))));
        return listOf(out, o -> o);
    }

    /** Items sharing any of the comma-separated genre ids, except the item itself. */
    private List<JSONObject> related(List<JSONObject> from, String ids, String except) {
        List<String> wanted = new ArrayList<>();
        for (String s : nz(ids).split(",")) if (!s.trim().isEmpty()) wanted.add(s.trim());
        return filter(from, o -> !o.optString("id").equals(except) && genres(o).stream().anyMatch(wanted::contains));
    }

    /** Titles released on or before the given day (today if none), newest first. */
    private List<JSONObject> releasedBy(List<JSONObject> from, String date) {
        LocalDate day = day(date, LocalDate.now());
        List<JSONObject> out = filter(from, o -> !day(o.optString("date"), LocalDate.MAX).isAfter(day));
        out.sort(Comparator.comparing((JSONObject o) -> o.optString("date")).reversed());
        return out;
    }

    /** Coming-soon titles not yet released, soonest first. */
    private List<JSONObject> upcoming() {
        List<JSONObject> out = filter(soon, o -> !day(o.optString("date"), LocalDate.MAX).isBefore(LocalDate.now()));
        out.sort(Comparator.comparing(o -> o.optString("date")));
        return out;
    }

    private List<JSONObject> byViews(List<JSONObject> from) {
        List<JSONObject> out = new ArrayList<>(from);
        out.sort(Comparator.comparingInt((JSONObject o) -> o.optInt("view")).reversed());
        return out;
    }

    /**
     * search_key matches title, actor or genre names; actor and genre, when sent, narrow the result.
     * The app URL-encodes search_key before Volley encodes the form, so it is decoded once more here.
     */
    private JSONObject search(Map<String, String> p) {
        String key = lower(decode(p.get("search_key"))), actor = lower(p.get("actor")), genre = lower(p.get("genre"));
        List<JSONObject> out = new ArrayList<>();
        for (List<JSONObject> l : List.of(movies, series))
            for (JSONObject o : l) {
                List<String> actorList = names(o.optJSONArray("actors"), actorNames), genreList = names(o.optJSONArray("genres"), genreNames);
                boolean match = lower(o.optString("title")).contains(key) || anyContains(actorList, key) || anyContains(genreList, key);
                if (!actor.isEmpty()) match &= anyContains(actorList, actor) || strings(o.optJSONArray("actors")).contains(actor);
                if (!genre.isEmpty()) match &= anyContains(genreList, genre) || genres(o).contains(genre);
                if (match) out.add(mediaShape(items.get(o.optString("id"))));
            }
        return listOf(out, o -> o);
    }

    private JSONObject notifications() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : list("notifications")) {
            Item it = items.get(n.optString("media_id"));
            out.add(obj("id", n.optString("id"), "media_id", n.optString("media_id"),
                    "media_thumb", it == null ? "" : it.o.optString("thumb"), "comment", n.optString("comment"),
                    "type", "1".equals(n.optString("type_id")) ? "Movie" : "Series", "type_id", n.optString("type_id"),
                    "date", n.optString("date")));
        }
        out.sort(Comparator.comparing((JSONObject o) -> o.optString("date")).reversed());
        return listOf(out, o -> o);
    }

    private JSONObject policy(String settingsId) {
        String page = seed.optJSONObject("policies").optString(nz(settingsId));
        return page.isEmpty() ? fail("404", "Page not found") : ok("Page", page);
    }

    // ---- history ----

    private JSONObject saveHistory(Map<String, String> p) {
        String userId = nz(p.get("user_id")), mediaId = nz(p.get("Media_id")), type = nz(p.get("type"));
        if (user(userId) == null) return fail("404", "User not found");
        if (!items.containsKey(mediaId)) return fail("404", "No record found for id " + mediaId);
        history.removeIf(h -> h.optString("user_id").equals(userId) && h.optString("Media_id").equals(mediaId)
                && h.optString("type").equals(type));
        history.add(obj("user_id", userId, "Media_id", mediaId, "type", type,
                "time", p.getOrDefault("time", "00:00:00"), "totaltime", p.getOrDefault("totaltime", "00:00:00"), "Date", now()));
        return ok("History saved", null);
    }

    /** The user's history, most recent first. */
    private JSONObject historyDetails(String userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject h : history) {
            Item it = items.get(h.optString("Media_id"));
            if (!h.optString("user_id").equals(userId) || it == null) continue;
            String type = h.optString("type");
            boolean trailer = "4".equals(type) || "series".equals(it.kind);
            JSONObject show = it.parent != null ? it.parent : it.o;
            String title = it.parent != null ? show.optString("title") + " - " + it.o.optString("title") : it.o.optString("title");
            out.add(0, obj("user_id", userId, "type", type, "title", title,
                    "type_name", "4".equals(type) ? "Trailer" : kindName(it.kind), "Media_id", it.id(),
                    "media_poster", show.optString("post"), "media_thumb", it.o.optString("thumb"),
                    "movie_url", trailer && it.o.has("trailer") ? it.o.optString("trailer") : playUrl(it.o),
                    "time", h.optString("time"), "totaltime", h.optString("totaltime"), "Date", h.optString("Date")));
        }
        return out.isEmpty() ? fail("404", "No history found") : ok("History", new JSONArray(out));
    }

    // ---- plans and subscriptions ----

    private JSONObject planShape(JSONObject plan) {
        JSONObject o = obj("plan_id", plan.optString("plan_id"), "plan_name", plan.optString("plan_name"),
                "plan_amount", plan.optString("plan_amount"), "plan_currency", plan.optString("plan_currency"),
                "period", plan.optString("period"), "interval", plan.optString("interval"), "text", plan.optString("text"));
        return plan.has("link") ? put(o, "link", plan.optString("link")) : o;
    }

    /** Gives the payment page of a recurring plan; nothing is activated until plan_activate. */
    private JSONObject subscriptionLink(Map<String, String> p) {
        if (user(p.get("user_id")) == null) return fail("404", "User not found");
        JSONObject plan = find(list("recurring_plans"), x -> x.optString("plan_id").equals(p.get("plan_id")));
        if (plan == null) return fail("404", "Invalid plan");
        return ok("Subscription link", obj("link", plan.optString("link"), "plan_id", plan.optString("plan_id")));
    }

    private JSONObject activatePlan(Map<String, String> p) {
        JSONObject u = user(p.get("user_id"));
        if (u == null) return fail("404", "User not found");
        JSONObject plan = find(plans, x -> x.optString("plan_id").equals(p.get("plan_id")));
        if (plan == null) return fail("404", "Invalid plan");
        LocalDate from = day(p.get("timestamp_from"), LocalDate.now());
        LocalDate to = day(p.get("timestamp_to"), from.plusMonths(plan.optInt("months", 1)).minusDays(1));
        boolean recurring = plan.has("link");
        JSONObject s = obj("subscription_id", String.valueOf(subscriptions.size() + 1), "user_id", u.optString("id"),
                "plan_id", plan.optString("plan_id"), "plan_name", plan.optString("plan_name"),
                "paid_amount", p.getOrDefault("paid_amount", plan.optString("plan_amount")),
                "payment_method", nz(p.get("payment_method")), "payment_details", nz(p.get("payment_details")),
                "payment_status", p.getOrDefault("payment_status", recurring ? "Subscription" : "One Time payment"),
                "source", nz(p.get("source")), "timestamp_from", from.toString(), "timestamp_to", to.toString(),
                "payment_timestamp", now(), "status", "1");
        subscriptions.add(s);
        return ok("Plan activated successfully", s);
    }

    /** The user's latest subscription; its status is "1" only while it is active. */
    private JSONObject subscriptionDetails(String userId) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            JSONObject s = subscriptions.get(i);
            if (!s.optString("user_id").equals(userId)) continue;
            JSONObject copy = obj();
            for (Iterator<String> k = s.keys(); k.hasNext(); ) {
                String key = k.next();
                put(copy, key, s.opt(key));
            }
            return ok("Subscription details", put(copy, "status", isActive(s) ? "1" : "0"));
        }
        return fail("404", "No subscription found");
    }

    private JSONObject cancelSubscription(String id) {
        JSONObject s = find(subscriptions, x -> x.optString("subscription_id").equals(id));
        if (s == null) return fail("404", "Subscription not found");
        put(s, "status", "0");
        put(s, "cancelled_on", now());
        return ok("Subscription cancelled successfully", null);
    }

    private JSONObject activeSubscription(String userId) {
        return find(subscriptions, s -> s.optString("user_id").equals(userId) && isActive(s));
    }

    private static boolean isActive(JSONObject s) {
        return "1".equals(s.optString("status")) && !day(s.optString("timestamp_to"), LocalDate.MIN).isBefore(LocalDate.now());
    }

    // ---- reply shapes ----

    /** Movies and music (music is listed and fetched under the movie keys as well). */
    private JSONObject movieShape(JSONObject m) {
        JSONObject urls = m.optJSONObject("urls");
        String url = urls != null ? urls.optString("720p") : m.optString("url");
        JSONObject o = obj("movie_id", m.optString("id"), "movie_thumb", m.optString("thumb"), "movie_post", m.optString("post"));
        common(o, m);
        with(o, "Duration", m.optString("duration"), "url", url,
                "url_240p", urls == null ? "" : urls.optString("240p"), "url_360p", urls == null ? "" : urls.optString("360p"),
                "url_480p", urls == null ? "" : urls.optString("480p"), "url_1080p", urls == null ? "" : urls.optString("1080p"),
                "trailer_url", m.has("trailer") ? m.optString("trailer") : url);
        if (urls == null) with(o, "music_id", m.optString("id"), "music_thumb", m.optString("thumb"), "music_post", m.optString("post"));
        return o;
    }

    private JSONObject seriesShape(JSONObject s) {
        JSONObject o = obj("series_id", s.optString("id"), "series_thumb", s.optString("thumb"), "series_post", s.optString("post"));
        common(o, s);
        JSONArray seasons = new JSONArray();
        for (JSONObject season : objects(s.optJSONArray("seasons"))) {
            JSONArray eps = new JSONArray();
            for (JSONObject e : objects(season.optJSONArray("episodes")))
                eps.put(obj("ep_id", e.optString("id"), "title", e.optString("title"), "url", e.optString("url"), "Type", "3",
                        "thumb", e.optString("thumb"), "view", e.optString("view"), "duration", e.optString("duration")));
            seasons.put(obj("season_id", season.optString("id"), "name", season.optString("name"), "series_id", s.optString("id"), "episode", eps));
        }
        return with(o, "trailer_url", s.optString("trailer"), "series", seasons);
    }

    private JSONObject soonShape(JSONObject c) {
        JSONObject o = obj("soon_id", c.optString("id"), "coming_soon_thumb", c.optString("thumb"), "coming_soon_post", c.optString("post"));
        common(o, c);
        return with(o, "Duration", c.optString("duration"), "trailer_url", c.optString("trailer"), "url", c.optString("trailer"),
                "Type", c.optString("type"));
    }

    /** The generic row of filtergenre, comingsoon and search. */
    private JSONObject mediaShape(Item it) {
        JSONObject o = it.o;
        String type = switch (it.kind) { case "movie" -> "1"; case "series" -> "2"; case "music" -> "3"; default -> o.optString("type"); };
        String dura = "series".equals(it.kind) ? o.optJSONArray("seasons").length() + " Seasons" : o.optString("duration");
        String url = "series".equals(it.kind) ? o.optString("trailer") : playUrl(o);
        return obj("media_id", it.id(), "media_thumb", o.optString("thumb"), "title", o.optString("title"),
                "rating", o.optString("rating"), "trailer_url", o.has("trailer") ? o.optString("trailer") : url, "url", url,
                "dura", dura, "description", o.optString("short"), "Type", type, "coming_soon", "soon".equals(it.kind) ? "1" : "0",
                "genre_id", named(o.optJSONArray("genres"), genreNames), "date", o.optString("date"));
    }

    private void common(JSONObject o, JSONObject m) {
        JSONArray actors = named(m.optJSONArray("actors"), actorNames);
        with(o, "title", m.optString("title"), "description_short", m.optString("short"), "description_long", m.optString("long"),
                "year", m.optString("year"), "rating", m.optString("rating"), "genre_id", named(m.optJSONArray("genres"), genreNames),
                "actorsid", actors, "actors", actors, "featured", m.optString("featured"),
                "kids_restriction", m.optString("kids"), "view", m.optString("view"), "date", m.optString("date"));
    }

    /** The URL a "watch" plays: the lowest quality present (as MovieDetailsActivity picks), else url. */
    private static String playUrl(JSONObject o) {
        JSONObject urls = o.optJSONObject("urls");
        if (urls == null) return o.has("url") ? o.optString("url") : o.optString("trailer");
        for (String q : new String[]{"240p", "360p", "480p", "720p", "1080p"}) if (!urls.optString(q).isEmpty()) return urls.optString(q);
        return "";
    }

    private static String kindName(String kind) {
        return switch (kind) { case "movie" -> "Movie"; case "series" -> "Series"; case "music" -> "Music"; case "episode" -> "Episode"; default -> "Coming Soon"; };
    }

    // ---- helpers ----

    private JSONObject listOf(List<JSONObject> from, Function<JSONObject, JSONObject> shape) {
        if (from.isEmpty()) return fail("404", "No Record");
        JSONArray data = new JSONArray();
        for (JSONObject o : from) data.put(shape.apply(o));
        return ok("Success", data);
    }

    private JSONObject user(String id) {
        return find(users, u -> u.optString("id").equals(id));
    }

    private List<JSONObject> list(String key) {
        return objects(seed.optJSONArray(key));
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    private static List<String> genres(JSONObject o) {
        return strings(o.optJSONArray("genres"));
    }

    private static List<String> names(JSONArray ids, Map<String, String> names) {
        List<String> out = new ArrayList<>();
        for (String id : strings(ids)) out.add(lower(names.get(id)));
        return out;
    }

    private static JSONArray named(JSONArray ids, Map<String, String> names) {
        JSONArray out = new JSONArray();
        for (String id : strings(ids)) out.put(obj("id", id, "name", nz(names.get(id))));
        return out;
    }

    private static boolean anyContains(List<String> values, String part) {
        return !part.isEmpty() && values.stream().anyMatch(v -> v.contains(part));
    }

    private static List<JSONObject> filter(List<JSONObject> from, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : from) if (keep.test(o)) out.add(o);
        return out;
    }

    private static JSONObject find(List<JSONObject> from, Predicate<JSONObject> match) {
        List<JSONObject> found = filter(from, match);
        return found.isEmpty() ? null : found.get(0);
    }

    private static LocalDate day(String text, LocalDate otherwise) {
        try {
            return LocalDate.parse(nz(text).trim().length() >= 10 ? text.trim().substring(0, 10) : "");
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(nz(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return nz(s);
        }
    }

    private static String nz(String s) { return s == null ? "" : s; }
    private static String trim(String s) { return nz(s).trim(); }
    private static String lower(String s) { return trim(s).toLowerCase(); }

    private static JSONObject ok(String message, Object data) {
        JSONObject o = obj("status", "200", "message", message);
        return data == null ? o : put(o, "data", data);
    }

    private static JSONObject fail(String status, String message) {
        return obj("status", status, "message", message);
    }

    /** The detail screens show errors.error_text; the count updates show message. */
    private static JSONObject fail400(String message) {
        return obj("status", "400", "message", message, "errors", obj("error_text", message));
    }

    private static JSONObject obj(Object... keysAndValues) {
        return with(new JSONObject(), keysAndValues);
    }

    private static JSONObject with(JSONObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
