/*
 * Stand-in for the app's API server (Constants.APP_URL_PREF), which can't be had: a small working
 * replacement on 127.0.0.1 and a free port, for the tests and the start command. It loads its data
 * from a JSON file (stubs/api-data.json) and computes every answer from it and from earlier calls
 * (logins, likes, comments, searches). The paths it answers are the ones the app's models under
 * src/main/java/com/ralsadex/rideoapp/api/ build.
 */
package com.ralsadex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {
    private static final int PAGE_SIZE = 10;
    private static final Pattern IMG_PATH = Pattern.compile("/img/(.+)_(\\d+)x(\\d+)\\.png");
    // Path segments followed by an id: /api/object/:id...
    private static final List<String> ID_PARENTS = Arrays.asList("object", "topic", "tag", "category");

    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, JSONObject> categories = new LinkedHashMap<String, JSONObject>();
    // "objects", "topics", "tags": id -> the item's data, with its createdAt set at load
    private final Map<String, Map<String, JSONObject>> items = new HashMap<String, Map<String, JSONObject>>();
    // newest first
    private final List<Mark> likes = new ArrayList<Mark>();
    private final List<Mark> comments = new ArrayList<Mark>();

    private static class User {
        String id, email, password, nickname, image, userType, usid;
        final List<Mark> history = new ArrayList<Mark>(); // tags searched, latest first
    }

    /** A like, comment or search of a user on the item id of kind ("objects", "topics", "tags"). */
    private static class Mark {
        final User user;
        final String kind, id, text;
        final long time;

        Mark(User user, String kind, String id, String text, long time) {
            this.user = user;
            this.kind = kind;
            this.id = id;
            this.text = text;
            this.time = time;
        }
    }

    /** One item of a paged list: its JSON, and the time and id its page marks carry. */
    private static class Row {
        final String id;
        final long time;
        final JSONObject json;

        Row(String id, long time, JSONObject json) {
            this.id = id;
            this.time = time;
            this.json = json;
        }
    }

    private static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static ApiServer start(String dataFile) throws IOException {
        ApiServer s = new ApiServer();
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort();
        try {
            s.load(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s);
        s.server.start();
        return s;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // Times in the file are minutes before the server's start.
    private void load(String text) throws JSONException {
        long start = now();
        JSONObject data = new JSONObject(text);
        JSONArray a = data.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.getString("id");
            u.email = o.getString("email");
            u.password = o.getString("password");
            u.nickname = o.getString("nickname");
            u.image = o.getString("image");
            u.userType = "email";
            users.add(u);
        }
        a = data.getJSONArray("categories");
        for (int i = 0; i < a.length(); i++) {
            categories.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
        }
        for (String kind : new String[] {"tags", "objects", "topics"}) {
            Map<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
            a = data.getJSONArray(kind);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                o.put("createdAt", start - o.getLong("minutesAgo") * 60000);
                map.put(o.getString("id"), o);
            }
            items.put(kind, map);
        }
        for (String list : new String[] {"likes", "comments"}) {
            a = data.getJSONArray(list);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                User u = null;
                for (User x : users) if (x.id.equals(o.getString("user"))) u = x;
                Mark m = new Mark(u, o.getString("kind"), o.getString("id"), o.optString("text"),
                        start - o.getLong("minutesAgo") * 60000);
                (list.equals("likes") ? likes : comments).add(m);
            }
        }
        Comparator<Mark> newestFirst = new Comparator<Mark>() {
            @Override
            public int compare(Mark a, Mark b) {
                return Long.compare(b.time, a.time);
            }
        };
        Collections.sort(likes, newestFirst);
        Collections.sort(comments, newestFirst);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            Matcher img = IMG_PATH.matcher(path);
            if (img.matches()) {
                type = "image/png";
                body = PngImage.make(size(img.group(2)), size(img.group(3)), 0x404040 | img.group(1).hashCode());
            } else {
                Object answer;
                synchronized (this) {
                    answer = route(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()));
                }
                if (answer instanceof String) type = "text/plain; charset=utf-8";
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            code = e.code;
            body = ("{\"error\":" + JSONObject.quote(e.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            body = ("{\"error\":" + JSONObject.quote(e.toString()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static int size(String s) {
        return s.length() > 4 ? 2000 : Math.max(1, Math.min(2000, Integer.parseInt(s)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String value = eq < 0 ? "" : part.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // kept as sent (the app sends some values unencoded)
            }
            q.put(eq < 0 ? part : part.substring(0, eq), value);
        }
        return q;
    }

    private Object route(String method, String path, Map<String, String> q) throws JSONException {
        User user = tokens.get(q.get("access_token"));
        String[] p = path.split("/");
        if (p.length < 3 || !p[1].equals("api")) throw new HttpError(404, "no such path");
        // e.g. "GET/object/:id/comments"
        String id = null;
        StringBuilder key = new StringBuilder(method);
        for (int i = 2; i < p.length; i++) {
            if (i == 3 && ID_PARENTS.contains(p[2])) {
                id = p[3];
                key.append("/:id");
            } else {
                key.append('/').append(p[i]);
            }
        }
        switch (key.toString()) {
            case "POST/user/login":
                return login(q);
            case "GET/user/info": {
                User u = need(user);
                return new JSONObject().put("userId", u.id).put("nickname", u.nickname).put("userImage", img(u.image));
            }
            case "GET/objects/recommend":
                return recommend(q, user);
            case "GET/objects/subscribe":
                return page("objects", rows("objects", filter(subscribed(need(user)), q), user), q, -1, PAGE_SIZE);
            case "GET/object/:id":
                return objectJson(find("objects", id), user, true);
            case "GET/topic/:id":
                return topicJson(find("topics", id), user, true);
            case "GET/object/:id/comments":
            case "GET/topic/:id/comments":
                return commentList(p[2] + "s", id);
            case "POST/object/:id/comments/create":
            case "POST/topic/:id/comments/create":
                return addComment(need(user), p[2] + "s", id, q.get("comment"));
            case "GET/favorites/objects":
            case "GET/favorites/topics":
            case "GET/favorites/tags":
                return favorites(need(user), p[3], q);
            case "POST/favorites/objects/create":
            case "POST/favorites/topics/create":
            case "POST/favorites/tags/create":
            case "POST/favorites/objects/destroy":
            case "POST/favorites/topics/destroy":
            case "POST/favorites/tags/destroy":
                return like(need(user), p[3], q.get("id"), p[4].equals("create"));
            case "GET/topics":
                return page("topics", rows("topics", topicsBy(0), user), q, -1, PAGE_SIZE);
            case "GET/topics/sort": {
                Long sortType = number(q.get("sortType"));
                return page("results", rows("topics", topicsBy(sortType == null ? 0 : sortType), user), q, 0, PAGE_SIZE);
            }
            case "GET/tag/:id":
                return tagJson(find("tags", id), user);
            case "GET/tag/:id/objects":
            case "GET/tag/:id/topics": {
                find("tags", id);
                String kind = p[4];
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject o : newest(kind)) if (hasTag(o, id)) list.add(o);
                return page(kind, rows(kind, list, user), q, -1, PAGE_SIZE);
            }
            case "GET/tags/recommend": {
                JSONArray tags = new JSONArray();
                for (JSONObject t : tagsByLikes()) {
                    if (!liked(user, "tags", t.getString("id"))) tags.put(tagJson(t, user));
                }
                return new JSONObject().put("tags", tags);
            }
            case "GET/category/:id/tags":
                if (!categories.containsKey(id)) throw new HttpError(404, "no such category");
                return page("tags", rows("tags", tagsOf(id), user), q, 0, PAGE_SIZE);
            case "GET/plaza":
                return plaza(user);
            case "GET/search/tag":
                return search(need(user), q.get("q"));
            case "GET/search/hot":
                return page("results", rows("tags", tagsByLikes(), user), q, 0, PAGE_SIZE);
            case "GET/search/history": {
                User u = need(user);
                List<Row> rows = new ArrayList<Row>();
                for (Mark m : u.history) rows.add(new Row(m.id, m.time, tagJson(items.get("tags").get(m.id), u)));
                return page("results", rows, q, -1, PAGE_SIZE);
            }
            default:
                throw new HttpError(404, "no such path");
        }
    }

    private JSONObject login(Map<String, String> q) throws JSONException {
        String type = q.get("userType");
        boolean email = "email".equals(type);
        User u = null;
        for (User x : users) {
            if (email ? x.email != null && x.email.equals(q.get("email")) && x.password.equals(q.get("password"))
                    : x.usid != null && x.userType.equals(type) && x.usid.equals(q.get("usid"))) u = x;
        }
        if (u == null && email) throw new HttpError(401, "wrong email or password");
        if (u == null) {
            // first login from a platform: the user is made from what it told the app
            u = new User();
            u.id = String.valueOf(users.size() + 1);
            u.userType = type;
            u.usid = q.get("usid");
            u.nickname = q.get("userName");
            u.image = q.get("accountIconUrl");
            users.add(u);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return new JSONObject().put("access_token", token);
    }

    /*
     * The home feed. Without dir: all objects newest first, paged as usual. The app's first call
     * carries startTime=<now-24h> and startId=null, so the feed opens with the objects older than a
     * day, and the next pages follow nextPage (startId). With dir=1 (pull to refresh): the objects
     * newer than startTime, oldest first, at most num. The first refresh sends now-24h and so brings
     * the objects of the last day; a later one starts from the last refresh's nextPage (startId).
     */
    private JSONObject recommend(Map<String, String> q, User u) throws JSONException {
        List<JSONObject> list = filter(newest("objects"), q);
        if (!"1".equals(q.get("dir"))) return page("objects", rows("objects", list, u), q, -1, PAGE_SIZE);
        if (number(q.get("startTime")) == null) list.clear();
        Collections.reverse(list);
        Long num = number(q.get("num"));
        return page("objects", rows("objects", list, u), q, 1, num == null || num < 1 ? PAGE_SIZE : num.intValue());
    }

    /*
     * One page of rows (in their list's order) under key, with currPage and, while more follow,
     * nextPage. It starts after the row named by startId; else, with a numeric startTime and an
     * order by time, at the first row older (order -1) or newer (order 1) than it; else at the start.
     */
    private JSONObject page(String key, List<Row> rows, Map<String, String> q, int order, int size)
            throws JSONException {
        int from = 0;
        Long time = number(q.get("startTime"));
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id.equals(q.get("startId"))) from = i + 1;
        }
        if (from == 0 && time != null && order != 0) {
            while (from < rows.size() && (order < 0 ? rows.get(from).time >= time : rows.get(from).time <= time)) from++;
        }
        int to = Math.min(rows.size(), from + size);
        JSONArray list = new JSONArray();
        for (int i = from; i < to; i++) list.put(rows.get(i).json);
        JSONObject answer = new JSONObject().put(key, list);
        if (to > from) answer.put("currPage", pageMark(rows.get(from)));
        if (to < rows.size()) answer.put("nextPage", pageMark(rows.get(to - 1)));
        return answer;
    }

    private static JSONObject pageMark(Row row) throws JSONException {
        return new JSONObject().put("createdAt", row.time).put("id", row.id);
    }

    private List<Row> rows(String kind, List<JSONObject> list, User u) throws JSONException {
        List<Row> rows = new ArrayList<Row>();
        for (JSONObject o : list) rows.add(new Row(o.getString("id"), o.getLong("createdAt"), json(kind, o, u)));
        return rows;
    }

    private JSONObject json(String kind, JSONObject o, User u) throws JSONException {
        if (kind.equals("objects")) return objectJson(o, u, false);
        if (kind.equals("topics")) return topicJson(o, u, false);
        return tagJson(o, u);
    }

    private JSONObject favorites(User u, String kind, Map<String, String> q) throws JSONException {
        List<Row> rows = new ArrayList<Row>();
        for (Mark m : likes) {
            if (m.user == u && m.kind.equals(kind)) rows.add(new Row(m.id, m.time, json(kind, items.get(kind).get(m.id), u)));
        }
        return page(kind, rows, q, -1, PAGE_SIZE);
    }

    private String like(User u, String kind, String id, boolean on) {
        find(kind, id);
        remove(likes, u, kind, id);
        if (on) likes.add(0, new Mark(u, kind, id, null, now()));
        return "success";
    }

    private JSONObject commentList(String kind, String id) throws JSONException {
        find(kind, id);
        JSONArray list = new JSONArray();
        for (Mark m : comments) {
            if (m.kind.equals(kind) && m.id.equals(id)) {
                list.put(new JSONObject().put("username", m.user.nickname).put("userImage", img(m.user.image))
                        .put("content", m.text).put("createdAt", m.time));
            }
        }
        return new JSONObject().put("comments", list);
    }

    private String addComment(User u, String kind, String id, String text) {
        find(kind, id);
        if (text == null || text.isEmpty()) throw new HttpError(400, "empty comment");
        comments.add(0, new Mark(u, kind, id, text, now()));
        return "success";
    }

    private JSONObject search(User u, String text) throws JSONException {
        JSONArray results = new JSONArray();
        List<Mark> found = new ArrayList<Mark>();
        if (text != null && !text.isEmpty()) {
            for (JSONObject t : items.get("tags").values()) {
                if (t.getString("name").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                    results.put(tagJson(t, u));
                    found.add(new Mark(u, "tags", t.getString("id"), null, now()));
                }
            }
        }
        for (Mark m : found) remove(u.history, u, "tags", m.id);
        u.history.addAll(0, found);
        return new JSONObject().put("results", results);
    }

    private JSONObject plaza(User u) throws JSONException {
        JSONArray images = new JSONArray();
        for (JSONObject t : newest("topics")) {
            if (images.length() == 3) break;
            images.put(new JSONObject().put("id", t.getString("id")).put("url", img(t.getString("image")))
                    .put("type", "topic").put("attribute", new JSONObject().put("id", t.getString("id"))));
        }
        JSONArray categorized = new JSONArray();
        for (JSONObject c : categories.values()) {
            JSONArray tags = new JSONArray();
            for (JSONObject t : tagsOf(c.getString("id"))) tags.put(tagJson(t, u));
            categorized.put(new JSONObject().put("category", categoryJson(c)).put("tags", tags));
        }
        return new JSONObject().put("images", images).put("categorizedTags", categorized);
    }

    private JSONObject objectJson(JSONObject o, User u, boolean detail) throws JSONException {
        String id = o.getString("id");
        StringBuilder name = new StringBuilder(o.getString("name"));
        JSONObject attributes = new JSONObject();
        JSONArray tagIds = o.getJSONArray("tags");
        for (int i = 0; i < tagIds.length(); i++) {
            String tagId = tagIds.getString(i);
            String tagName = items.get("tags").get(tagId).getString("name");
            name.append(" <!--TAG_").append(tagId).append("-->").append(tagName).append("<!--/TAG_").append(tagId).append("-->");
            attributes.put("TAG_" + tagId, new JSONObject().put("id", tagId).put("name", tagName));
        }
        JSONObject j = new JSONObject().put("id", id).put("name", name.toString()).put("attributes", attributes)
                .put("image", img(o.getString("image")));
        counts(j, "objects", id, u).put("createdAt", o.getLong("createdAt"));
        if (detail) {
            JSONArray others = new JSONArray();
            JSONArray a = o.optJSONArray("otherImages");
            for (int i = 0; a != null && i < a.length(); i++) others.put(img(a.getString(i)));
            JSONArray shopItems = new JSONArray();
            a = o.optJSONArray("items");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject item = a.getJSONObject(i);
                shopItems.put(new JSONObject().put("image", img(item.getString("image")))
                        .put("description", item.getString("description")).put("price", item.getString("price"))
                        .put("sourceUrl", item.getString("sourceUrl")));
            }
            j.put("otherImages", others).put("description", o.getString("description")).put("items", shopItems);
        }
        return j;
    }

    private JSONObject topicJson(JSONObject t, User u, boolean detail) throws JSONException {
        String id = t.getString("id");
        JSONObject j = new JSONObject().put("id", id).put("name", t.getString("name")).put("image", img(t.getString("image")))
                .put("category", t.isNull("category") ? JSONObject.NULL : t.getString("category"));
        counts(j, "topics", id, u).put("createdAt", t.getLong("createdAt"));
        if (detail) {
            JSONObject attributes = new JSONObject();
            JSONArray a = t.getJSONArray("images");
            for (int i = 0; i < a.length(); i++) attributes.put("IMG_" + i, new JSONObject().put("url", img(a.getString(i))));
            a = t.optJSONArray("links");
            for (int i = 0; a != null && i < a.length(); i++) attributes.put("LINK_" + i, new JSONObject().put("url", a.getString(i)));
            j.put("content", t.getString("content")).put("contentAttributes", attributes);
        }
        return j;
    }

    private JSONObject tagJson(JSONObject t, User u) throws JSONException {
        String id = t.getString("id");
        JSONArray objectImgs = new JSONArray();
        for (JSONObject o : newest("objects")) {
            if (objectImgs.length() < 3 && hasTag(o, id)) objectImgs.put(img(o.getString("image")));
        }
        return new JSONObject().put("id", id).put("name", t.getString("name")).put("image", img(t.getString("image")))
                .put("likeCount", count(likes, "tags", id)).put("likedByUser", liked(u, "tags", id))
                .put("category", categoryJson(categories.get(t.getString("category")))).put("objectImgs", objectImgs);
    }

    private static JSONObject categoryJson(JSONObject c) throws JSONException {
        return new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"));
    }

    private JSONObject counts(JSONObject j, String kind, String id, User u) throws JSONException {
        return j.put("likeCount", count(likes, kind, id)).put("likedByUser", liked(u, kind, id))
                .put("commentCount", count(comments, kind, id));
    }

    private String img(String name) {
        if (name == null) return "";
        return name.contains("://") ? name : baseUrl + "/img/" + name + ".png";
    }

    private static User need(User u) {
        if (u == null) throw new HttpError(401, "login needed");
        return u;
    }

    private JSONObject find(String kind, String id) {
        JSONObject o = items.get(kind).get(id);
        if (o == null) throw new HttpError(404, "no such item");
        return o;
    }

    // Wall time through Date: under Robolectric, System.currentTimeMillis() in this (instrumented)
    // class would read the test's fake clock, while the app's own Date reads the real one.
    private static long now() {
        return new Date().getTime();
    }

    private static Long number(String s) {
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int count(List<Mark> marks, String kind, String id) {
        int n = 0;
        for (Mark m : marks) if (m.kind.equals(kind) && m.id.equals(id)) n++;
        return n;
    }

    private boolean liked(User u, String kind, String id) {
        for (Mark m : likes) if (m.user == u && u != null && m.kind.equals(kind) && m.id.equals(id)) return true;
        return false;
    }

    private static void remove(List<Mark> marks, User u, String kind, String id) {
        for (Iterator<Mark> it = marks.iterator(); it.hasNext(); ) {
            Mark m = it.next();
            if (m.user == u && m.kind.equals(kind) && m.id.equals(id)) it.remove();
        }
    }

    private static boolean hasTag(JSONObject o, String tagId) {
        JSONArray tags = o.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) if (tags.optString(i).equals(tagId)) return true;
        return false;
    }

    /** The items of kind, newest first. */
    private List<JSONObject> newest(String kind) {
        List<JSONObject> list = new ArrayList<JSONObject>(items.get(kind).values());
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("createdAt"), a.optLong("createdAt"));
            }
        });
        return list;
    }

    /** Objects filtered as addTagFilterParam asks: item=1 those with shop items, tag=<id> those with that tag. */
    private List<JSONObject> filter(List<JSONObject> list, Map<String, String> q) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list) {
            JSONArray shopItems = o.optJSONArray("items");
            if ("1".equals(q.get("item")) && (shopItems == null || shopItems.length() == 0)) continue;
            if (q.containsKey("tag") && !hasTag(o, q.get("tag"))) continue;
            out.add(o);
        }
        return out;
    }

    /** Objects with a tag the user likes, newest first. */
    private List<JSONObject> subscribed(User u) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : newest("objects")) {
            JSONArray tags = o.optJSONArray("tags");
            for (int i = 0; i < tags.length(); i++) {
                if (liked(u, "tags", tags.optString(i))) {
                    out.add(o);
                    break;
                }
            }
        }
        return out;
    }

    /** Topics newest first, or (sortType 1) most liked or (2) most commented first, ties newest first. */
    private List<JSONObject> topicsBy(final long sortType) {
        List<JSONObject> list = newest("topics");
        if (sortType == 1 || sortType == 2) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return count(b) - count(a);
                }

                private int count(JSONObject t) {
                    return ApiServer.count(sortType == 1 ? likes : comments, "topics", t.optString("id"));
                }
            });
        }
        return list;
    }

    private List<JSONObject> tagsByLikes() {
        List<JSONObject> list = new ArrayList<JSONObject>(items.get("tags").values());
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return count(likes, "tags", b.optString("id")) - count(likes, "tags", a.optString("id"));
            }
        });
        return list;
    }

    private List<JSONObject> tagsOf(String categoryId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : items.get("tags").values()) if (t.optString("category").equals(categoryId)) out.add(t);
        return out;
    }
}
