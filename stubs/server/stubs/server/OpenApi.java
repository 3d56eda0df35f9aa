/*
 * Stand-in: part of the small working replacement of the app's servers for this machine
 * (ReplacementServer). The open API: POST /api/<Method>?key=<apiKey> with a JSON body, answered
 * as {"d": ...} in the shapes the app's entity classes read. Each answer is computed from the
 * request and the data file: searches filter by keyword and category and page by page_no and
 * page_size, counts count, setters store what they are sent and later reads return it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubs.server.DataStore.integer;
import static stubs.server.DataStore.number;
import static stubs.server.DataStore.str;
import static stubs.server.DataStore.wire;

/**
 * Answers the app's open API calls from the DataStore. The constructor fills a table from method
 * name to handler; handle takes the method name from the path, parses the JSON body and runs the
 * handler while holding the DataStore's monitor, so handlers read and change its maps without
 * further locking. Most read handlers filter the data file's goods, themes, curators or posts
 * through the shared matchers (matchGoods, themes, curators, matchPosts), then sort, page and turn
 * them into the rows the app reads. Setters write into DataStore's maps, and later reads merge
 * those maps with the data file's own counts. Every answer is wrapped as {"d": ...}.
 */
public class OpenApi {
    /**
     * Page size used when page_size is absent, not a number, zero or negative (see pageSize).
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    private final DataStore mData;
    private final String mBase;
    /**
     * Filled only in the constructor and only read afterwards by handle. Several method names can
     * point at one handler.
     */
    private final Map<String, Function<JsonObject, JsonElement>> mMethods = new HashMap<>();

    OpenApi(DataStore data) {
        mData = data;
        // Cached once; site and shortUrl build every absolute URL in the answers from it.
        mBase = data.baseUrl();

        mMethods.put("GetShoppingAppInformation", this::appInformation);
        mMethods.put("WriteAccessLog4", this::writeAccessLog);
        mMethods.put("WriteAppErrorReport", this::writeAppErrorReport);
        mMethods.put("SetMobilePushInfo3", this::setMobilePushInfo);
        mMethods.put("GetPushNotificationInfo4", this::pushNotificationInfo);
        mMethods.put("GetPushRecvFlag", this::getPushRecvFlag);
        mMethods.put("SetPushRecvFlag", this::setPushRecvFlag);
        mMethods.put("GetMyItemCount3", this::myItemCount);
        // Both item-count versions share one handler, as SearchItems7 and GetTotalSearchItems do
        // further down.
        mMethods.put("GetMyItemCount2", this::myItemCount);
        mMethods.put("LoginByKeyValue", this::loginByKeyValue);
        mMethods.put("GetLiveForumList2", this::liveForums);
        mMethods.put("GetMyCuratorSummary", this::curatorSummary);
        mMethods.put("ACKeywordSearch", this::keywordSearch);
        mMethods.put("GetTotalSearchItems", this::searchItems);
        mMethods.put("SearchItems7", this::searchItems);
        mMethods.put("GetPlusItemList", this::plusItems);
        mMethods.put("GetQsquareSearchItemList", this::squareItems);
        mMethods.put("GetQsquareSearchSpecial", this::searchSpecial);
        mMethods.put("GetQsquareSearchGallery", this::searchGallery);
        mMethods.put("GetShoppingTalkItemList", this::talkItems);
        mMethods.put("GetSearchShoppingTalkPostList", this::posts);
        mMethods.put("SetShoppingBoardListRecommendCnt", this::recommendPost);
        mMethods.put("SetFollower", this::setFollower);
        mMethods.put("GetQStyleCategoryList2", this::themeList);
        mMethods.put("GetQstyleGoodsList2", this::themeGoods);
        mMethods.put("GetAdditionalImgURL", this::additionalImages);
        mMethods.put("GetShareShortUrl", this::shortUrl);
        mMethods.put("GetPostShareList", this::postShareList);
        mMethods.put("ShareShoppingBoardList", this::sharePost);
        // These "more" methods build a whole list and let moreInfo cut one page out of it.
        // GetSearchShopMasterInfo always answers an empty page.
        mMethods.put("GetSearchSpecialInfo", body -> moreInfo(body, themes(body, "keyword", "")));
        mMethods.put("GetSearchShopMasterInfo", body -> moreInfo(body, new JsonArray()));
        mMethods.put("GetSearchCuratorInfo", body -> moreInfo(body, curators(body, "cust_auth_key")));
        mMethods.put("GetSearchShoppingTalkInfo", body -> moreInfo(body, postBanners(body, "")));
        // The first lambda accepts every goods that passes matchGoods; the second keeps only goods
        // flagged _square.
        mMethods.put("GetSearchTalkItemMore", body -> moreInfo(body, goodsRows(matchGoods(body, "keyword", g -> true))));
        mMethods.put("GetSearchQSquareQFlierAllMore", body -> moreInfo(body, goodsRows(matchGoods(body, "keyword", this::isSquare))));
        mMethods.put("GetMyETicketList", this::vouchers);
        mMethods.put("GetETicketInfo", this::voucherInfo);
    }

    void handle(HttpExchange exchange) throws Exception {
        // getPath leaves out the query string, so ?key=... plays no part in choosing the handler.
        String method = exchange.getRequestURI().getPath().substring("/api/".length());
        Function<JsonObject, JsonElement> handler = mMethods.get(method);
        // An unknown method gets a 404 with a JSON Message body and its request body is not read.
        if (handler == null) {
            ReplacementServer.sendText(exchange, 404, "application/json; charset=utf-8",
                    "{\"Message\":\"Unknown web service method " + method + "\"}");
            return;
        }
        String text = new String(ReplacementServer.readBody(exchange), StandardCharsets.UTF_8).trim();
        // A body that does not start with "{" (empty, or form data) becomes an empty object, so
        // every p() lookup in the handler returns "".
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        JsonElement answer;
        // Locks the same object as DataStore's synchronized accessLog and errorReports, so a test
        // copying those lists never sees one half-changed by a handler, and handlers never run at
        // the same time.
        synchronized (mData) {
            answer = handler.apply(body);
        }
        // The logged answer is cut to 300 characters by shorten; the full answer is still sent.
        ReplacementServer.log(method + " " + body + " -> " + shorten(answer.toString()));
        ReplacementServer.sendText(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** GET /s/<id>: the long URL of a short URL made by GetShareShortUrl. */
    void redirectShortUrl(HttpExchange exchange) throws Exception {
        String target;
        synchronized (mData) {
            // The id after "/s/" is looked up in the map that shortUrl fills; the lock matches the
            // one held by handle.
            target = mData.mShortUrls.get(exchange.getRequestURI().getPath().substring("/s/".length()));
        }
        if (target == null) {
            ReplacementServer.sendText(exchange, 404, "text/plain; charset=utf-8", "no such short URL");
        } else {
            // A known id answers 302 with the long URL both in the Location header and as the
            // body.
            exchange.getResponseHeaders().set("Location", target);
            ReplacementServer.sendText(exchange, 302, "text/plain; charset=utf-8", target);
        }
    }

    // ---- app and push ----

    private JsonElement appInformation(JsonObject body) {
        // The deep copy makes the answer a separate tree from the data file's appInformation
        // object.
        return d(mData.root().getAsJsonObject("appInformation").deepCopy());
    }

    private JsonElement writeAccessLog(JsonObject body) {
        // Bodies are kept as received, oldest first; DataStore.accessLog hands out copies of the
        // list.
        mData.mAccessLog.add(body);
        return d(result("resultYN", "Y"));
    }

    private JsonElement writeAppErrorReport(JsonObject body) {
        mData.mErrorReports.add(body);
        return d(result("resultYN", "Y"));
    }

    private JsonElement setMobilePushInfo(JsonObject body) {
        // A registration without device_token is not stored and answers "N". Registrations are
        // keyed by device_code, so a later one from the same device replaces the earlier one.
        boolean ok = !p(body, "device_token").isEmpty();
        if (ok) {
            mData.mPushRegistrations.put(p(body, "device_code"), body);
        }
        return d(result("resultYN", ok ? "Y" : "N"));
    }

    private JsonElement pushNotificationInfo(JsonObject body) {
        for (JsonObject message : mData.objects("pushMessages")) {
            // Messages are matched by MsgSeqNo as text; wire drops the data's "_" keys. No match
            // answers {"d":{}}.
            if (str(message, "MsgSeqNo").equals(p(body, "MsgSeqNo"))) {
                return d(wire(message));
            }
        }
        return d(new JsonObject());
    }

    private JsonElement getPushRecvFlag(JsonObject body) {
        // mPushFlags starts with each data-file user's pushRecvFlag under their loginKey; an
        // auth_key with no entry (unknown or empty) answers "YY".
        String flag = mData.mPushFlags.get(p(body, "auth_key"));
        return d(result("getPushResult", flag == null ? "YY" : flag));
    }

    private JsonElement setPushRecvFlag(JsonObject body) {
        String flag = p(body, "recv_flag");
        // Only exactly two characters, each Y or N (e.g. "YN"), are stored; anything else leaves
        // the flag unchanged and answers resultCode 1.
        boolean valid = flag.matches("[YN]{2}");
        if (valid) {
            mData.mPushFlags.put(p(body, "auth_key"), flag);
        }
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", valid ? 0 : 1);
        return d(result);
    }

    // ---- user ----

    private JsonElement myItemCount(JsonObject body) {
        JsonObject user = mData.user(p(body, "auth_key"));
        JsonObject counts = new JsonObject();
        // Every name is always present in the answer as a string, taken from the user's "counts"
        // object when there and "0" otherwise.
        String[] names = {"MessageCount", "CartCount", "SumUpdateLogCount", "QsquareMyItemsCount", "QsquareSoldCount",
                "QsquareBuyListCount", "QPointCount", "QStampCount", "CouponCount", "QmoneyAmount", "CompletedRefundCount",
                "AuctionCount", "ReviewCount", "ShoppingCount", "TodaysViewCount", "EventCount", "ExistBalance",
                "DeliveredCount", "OnDeliveryCount", "WaitingForCount", "DeliveryRequestCount"};
        JsonObject stored = user != null && user.has("counts") ? user.getAsJsonObject("counts") : new JsonObject();
        for (String name : names) {
            counts.addProperty(name, stored.has(name) ? stored.get(name).getAsString() : "0");
        }
        // For a known user three counts are computed live and replace the stored ones; such a user
        // must have "cart" and "messages" arrays in the data file.
        if (user != null) {
            counts.addProperty("CartCount", String.valueOf(user.getAsJsonArray("cart").size()));
            // Dates are reduced to their digits and padded or cut to 14, then compared as text.
            // With no last_read_date the bound is fourteen zeros, so every message whose date
            // holds a non-zero digit counts as unread.
            String lastRead = digits(p(body, "last_read_date"));
            int unread = 0;
            for (JsonElement message : user.getAsJsonArray("messages")) {
                if (digits(str(message.getAsJsonObject(), "date")).compareTo(lastRead) > 0) {
                    unread++;
                }
            }
            counts.addProperty("MessageCount", String.valueOf(unread));
            int coupons = 0;
            for (JsonObject voucher : userVouchers(user)) {
                // A voucher counts as one coupon when its usable_qty parses above zero; a missing
                // or non-numeric usable_qty counts as nothing.
                coupons += integer(str(voucher, "usable_qty"), 0) > 0 ? 1 : 0;
            }
            counts.addProperty("CouponCount", String.valueOf(coupons));
        }
        return d(counts);
    }

    private JsonElement loginByKeyValue(JsonObject body) {
        // key_value may be a login key or an enc_cust_no (DataStore.user accepts both); the answer
        // always carries the login key, or "" with "N" for an unknown key.
        JsonObject user = mData.user(p(body, "key_value"));
        JsonObject result = new JsonObject();
        result.addProperty("key_value", user == null ? "" : str(user, "loginKey"));
        result.addProperty("success_yn", user == null ? "N" : "Y");
        return d(result);
    }

    private JsonElement liveForums(JsonObject body) {
        JsonArray list = new JsonArray();
        // An unknown user gets an empty list. Forums are ordered by "joined" descending, so each
        // forum needs an integer "joined".
        if (mData.user(p(body, "key_value")) != null) {
            List<JsonObject> forums = mData.objects("liveForums");
            forums.sort(Comparator.comparingInt((JsonObject f) -> f.get("joined").getAsInt()).reversed());
            for (JsonObject forum : forums) {
                JsonObject item = new JsonObject();
                item.addProperty("forum_title", str(forum, "title"));
                item.addProperty("forum_joined_count", forum.get("joined").getAsInt());
                item.addProperty("connect_url", str(forum, "url"));
                list.add(item);
            }
        }
        return d(list);
    }

    private JsonElement curatorSummary(JsonObject body) {
        JsonObject user = mData.user(p(body, "key_value"));
        JsonObject summary = new JsonObject();
        if (user != null) {
            // The user must have a "curator" object; missing fields within it answer "" through
            // str.
            JsonObject curator = user.getAsJsonObject("curator");
            summary.addProperty("total_visit_count", str(curator, "totalVisitCount"));
            // fellow_total is the size of the live follower set, so follows made through
            // SetFollower show up here.
            summary.addProperty("fellow_total", String.valueOf(followers(str(user, "encCustNo")).size()));
            summary.addProperty("earning_amount", str(curator, "earningAmount"));
            summary.addProperty("cal_earning_amount", str(curator, "calEarningAmount"));
        }
        return d(summary);
    }

    private JsonElement setFollower(JsonObject body) {
        JsonObject user = mData.user(p(body, "key_value"));
        String target = p(body, "target_encrypt_cust_no");
        // Succeeds only for a known follower and a known target that is not the follower. The set
        // is kept under target_encrypt_cust_no exactly as sent, while curatorSummary and curators
        // read it under encCustNo.
        boolean ok = user != null && mData.user(target) != null && !target.equals(str(user, "encCustNo"));
        if (ok) {
            // type "N" unfollows; any other type follows. The set makes a repeated follow or
            // unfollow change nothing.
            if ("N".equals(p(body, "type"))) {
                followers(target).remove(str(user, "encCustNo"));
            } else {
                followers(target).add(str(user, "encCustNo"));
            }
        }
        return d(result("result_yn", ok ? "Y" : "N"));
    }

    // ---- search ----

    private JsonElement keywordSearch(JsonObject body) {
        String keyword = p(body, "keyword").toLowerCase(Locale.ROOT).trim();
        Set<String> found = new LinkedHashSet<>();
        // An empty keyword answers an empty list; otherwise the data file must have a "keywords"
        // array.
        if (!keyword.isEmpty()) {
            for (JsonElement word : mData.root().getAsJsonArray("keywords")) {
                // Listed keywords that start with the typed text come first, then lowercased names
                // of goods that contain it anywhere.
                if (word.getAsString().toLowerCase(Locale.ROOT).startsWith(keyword)) {
                    found.add(word.getAsString());
                }
            }
            for (JsonObject goods : mData.objects("goods")) {
                if (str(goods, "GD_NM").toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(str(goods, "GD_NM").toLowerCase(Locale.ROOT));
                }
            }
        }
        JsonArray list = new JsonArray();
        // The LinkedHashSet drops repeats and keeps first-found order; at most ten suggestions go
        // out.
        found.stream().limit(10).forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("keyword_list", list);
        return d(result);
    }

    /** SearchItems7 and GetTotalSearchItems: SearchResultDataList. */
    private JsonElement searchItems(JsonObject body) {
        // byKeyword ignores the category filter so categoryCounts can still count sibling
        // categories; matches adds the category filter for the result list.
        List<JsonObject> byKeyword = matchGoods(body, "search_str", g -> true);
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject goods : byKeyword) {
            if (inCategory(goods, body)) {
                matches.add(goods);
            }
        }
        sortGoods(matches, p(body, "sort_type"));
        int pageSize = pageSize(body);
        JsonObject result = new JsonObject();
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("TotalSize", matches.size());
        // TotalPage rounds up: 45 matches with page size 20 give (45 + 19) / 20 = 3.
        pageInfo.addProperty("TotalPage", pages(matches.size(), pageSize));
        result.add("PageInfo", pageInfo);
        result.add("ResultList", goodsRows(page(matches, integer(p(body, "page_no"), 1), pageSize)));

        JsonArray categories = categoryCounts(byKeyword, body);
        JsonArray groups = new JsonArray();
        // DumyData is an array holding one array, the category counts; DumyDataEx gets a copy of
        // the same counts.
        groups.add(categories);
        result.add("DumyData", groups);

        String keyword = p(body, "search_str");
        JsonObject expand = new JsonObject();
        expand.add("DumyDataEx", categories.deepCopy());
        addList(expand, "SearchQSpecialCount", "SearchQSpecial", themes(body, "search_str", ""));
        addList(expand, "SearchTalkItemsCount", "SearchTalkItemsInfo", goodsRows(byKeyword));
        // The flier rows go out under two names; the second gets a deep copy so the two properties
        // don't share one array object.
        JsonArray fliers = goodsRows(matchGoods(body, "search_str", this::isSquare));
        addList(expand, "SearchQSquareQFlierCount", "SearchQSquareQFlierInfo", fliers);
        expand.add("SearchQFlierInfo", fliers.deepCopy());
        addList(expand, "SearchShopMasterCount", "SearchShopMasterInfo", new JsonArray());
        JsonArray curators = curators(body, "etc_info9");
        addList(expand, "SearchCuratorCount", "SearchCuratorInfo", curators);
        // The gallery list is the same curator rows, copied for the same reason.
        addList(expand, "SearchGalleryCount", "SearchGallery", curators.deepCopy());
        addList(expand, "SearchShoppingTalkCount", "SearchShoppingTalkPost", postBanners(body, "etc_info9"));
        addList(expand, "SearchMinishopCount", "SearchMiniShop", new JsonArray());
        // Plus items here ignore the category filter, using only the keyword, adult and price
        // rules.
        expand.add("SearchPlusItems", goodsRows(matchGoods(body, "search_str", g -> hasPlus(g, "P"))));
        expand.add("SearchShopKeywordItems", new JsonArray());
        expand.add("SearchBrand", new JsonArray());
        JsonObject tabs = new JsonObject();
        tabs.addProperty("QSQAURE_MARKET_URL", site("/gmkt.inc/Mobile/Square/SquareSearchList.aspx?type=FM&sort=SP&keyword=" + keyword));
        tabs.addProperty("QSPECIAL_URL", site("/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=" + keyword));
        tabs.addProperty("POST_URL", site("/gmkt.inc/Mobile/Search/SearchShoppingTalkPost.aspx?keyword=" + keyword));
        tabs.addProperty("CURATOR_URL", site("/gmkt.inc.event/ShoppingTalk/TotalSearch/shop.aspx?get_type=N&search_value=" + keyword));
        tabs.addProperty("ITEMS_URL", site("/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + keyword));
        expand.add("SearchQsquareTabUrl", tabs);
        result.add("Expand", expand);
        return d(result);
    }

    private JsonElement plusItems(JsonObject body) {
        String category = p(body, "category_cd");
        // plus_type tells what the search is (KW keyword, LC/MC/SC category level); plus goods are flagged "P".
        List<JsonObject> list = matchGoods(body, "keyword", g -> hasPlus(g, "P")
                && (category.isEmpty() || category.equals(str(g, "_gdlc")) || category.equals(str(g, "_gdmc")) || category.equals(str(g, "_gdsc"))));
        return d(goodsRows(list));
    }

    private JsonElement squareItems(JsonObject body) {
        List<JsonObject> list = matchGoods(body, "keyword", this::isSquare);
        // sort_type "P" maps to best selling ("1"); anything else to newest ("2").
        sortGoods(list, "P".equals(p(body, "sort_type")) ? "1" : "2");
        JsonObject result = new JsonObject();
        result.addProperty("SearchQSquareItemCount", String.valueOf(list.size()));
        result.add("SearchQSquareItemList", goodsRows(page(list, integer(p(body, "page_no"), 1), pageSize(body))));
        return d(result);
    }

    private JsonElement searchSpecial(JsonObject body) {
        // ctg filters on the theme's CategoryGroup; empty or "0" takes every group.
        JsonArray all = themes(body, "keyword", p(body, "ctg"));
        JsonObject result = new JsonObject();
        result.addProperty("SearchQSpecialCount", String.valueOf(all.size()));
        result.add("SearchQSpecial", page(all, body));
        return d(result);
    }

    private JsonElement searchGallery(JsonObject body) {
        // enc_cust_no only marks which curators that user follows (BrandGroup); it does not
        // filter.
        JsonArray all = curators(body, "enc_cust_no");
        JsonObject result = new JsonObject();
        result.addProperty("SearchGalleryCount", String.valueOf(all.size()));
        result.add("SearchGallery", page(all, body));
        return d(result);
    }

    /** The legacy "more" methods: {"d":[...]} of one page (cur_page or page_no; size "0" = default). */
    private JsonElement moreInfo(JsonObject body, JsonArray all) {
        // cur_page wins whenever the body has that key, even empty; an empty or non-numeric page
        // gives page 1.
        int pageNo = integer(body.has("cur_page") ? p(body, "cur_page") : p(body, "page_no"), 1);
        return d(pageArray(all, pageNo, pageSize(body)));
    }

    // ---- talk items and posts ----

    private JsonElement talkItems(JsonObject body) {
        // ctg 0, empty or non-numeric takes every goods; otherwise each goods must have an integer
        // _talkCtg.
        int category = integer(p(body, "ctg"), 0);
        List<JsonObject> list = matchGoods(body, "keyword", g -> category == 0 || g.get("_talkCtg").getAsInt() == category);
        // sort_by "P" orders by the data's RECOMMEND_CNT; anything else newest first.
        sortGoods(list, "P".equals(p(body, "sort_by")) ? "P" : "2");
        JsonObject result = new JsonObject();
        result.addProperty("TOTAL_CNT", String.valueOf(list.size()));
        result.add("ITEM_LIST", goodsRows(page(list, integer(p(body, "page_no"), 1), pageSize(body))));
        return d(result);
    }

    private JsonElement posts(JsonObject body) {
        List<JsonObject> list = matchPosts(body);
        if ("P".equals(p(body, "sort_by"))) {
            // "P" orders by recommendCount, the data's count plus live recommendations; otherwise
            // Reg_dt compared as text, newest first.
            list.sort(Comparator.comparingInt(this::recommendCount).reversed());
        } else {
            list.sort(Comparator.comparing((JsonObject post) -> str(post, "Reg_dt")).reversed());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject post : page(list, integer(p(body, "page_no"), 1), pageSize(body))) {
            JsonObject row = wire(post);
            row.addProperty("Recommend_cnt", String.valueOf(recommendCount(post)));
            // recommenders hold login keys (see recommendPost), so this is "Y" when the
            // enc_cust_no sent equals a login key stored for the post.
            row.addProperty("Recommended_yn", recommenders(str(post, "Post_no")).contains(p(body, "enc_cust_no")) ? "Y" : "N");
            // Total_cnt repeats the whole match count on every row, the same value as TOTAL_CNT.
            row.addProperty("Total_cnt", String.valueOf(list.size()));
            row.addProperty("Post_landing_url", postUrl(post));
            row.addProperty("Profile_url", site(profilePath(str(post, "Encrypt_reg_cust_no"))));
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("TOTAL_CNT", String.valueOf(list.size()));
        result.add("POST_LIST", rows);
        return d(result);
    }

    /** StdResult: RESULT_CODE is the post's new recommendation count, -1 for an unknown user or post. */
    private JsonElement recommendPost(JsonObject body) {
        String postNo = p(body, "post_no");
        JsonObject post = null;
        // The loop does not stop at a match, so with repeated Post_no values the last one wins.
        for (JsonObject candidate : mData.objects("posts")) {
            if (str(candidate, "Post_no").equals(postNo)) {
                post = candidate;
            }
        }
        int code = -1;
        if (post != null && mData.user(p(body, "enc_cust_no")) != null) {
            // The voter is stored as the user's login key, so recommending with the login key or
            // the enc_cust_no counts as the same voter.
            String voter = str(mData.user(p(body, "enc_cust_no")), "loginKey");
            // flag "Y" adds the vote and anything else removes it; the set makes a repeat do
            // nothing. With Recommend_cnt "5" in the data and one voter the answer is 6.
            if ("Y".equals(p(body, "flag"))) {
                recommenders(postNo).add(voter);
            } else {
                recommenders(postNo).remove(voter);
            }
            code = recommendCount(post);
        }
        return d(stdResult(code));
    }

    private JsonElement postShareList(JsonObject body) {
        JsonObject user = mData.user(p(body, "enc_cust_no"));
        JsonObject result = new JsonObject();
        JsonArray themes = new JsonArray();
        if (user != null) {
            // A known user needs a "themes" array of SIDs; a SID with no theme in the data gives a
            // row of "" fields through str(null, ...).
            for (JsonElement sid : user.getAsJsonArray("themes")) {
                JsonObject theme = mData.theme(sid.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("sid", str(theme, "SID"));
                item.addProperty("banner_image", str(theme, "ImageBanner1"));
                item.addProperty("theme_title", str(theme, "Title"));
                item.addProperty("start_date", str(theme, "SpecialRegDate"));
                themes.add(item);
            }
            JsonObject gallery = new JsonObject();
            JsonObject info = user.getAsJsonObject("loginInfo");
            gallery.addProperty("cust_no", str(user, "encCustNo"));
            gallery.addProperty("profile_image", str(info, "reviwer_profile_img"));
            gallery.addProperty("pen_name", str(info, "reviwer_penname"));
            // Counts posts shared into this user's gallery key, e.g. "2 posts"; gallery_item is
            // left out for an unknown user.
            gallery.addProperty("contents", shared("gallery:" + str(user, "encCustNo")).size() + " posts");
            result.add("gallery_item", gallery);
        }
        // total_cnt counts all the user's themes while theme_list holds only the requested page.
        result.addProperty("total_cnt", themes.size());
        result.add("theme_list", page(themes, body));
        return d(result);
    }

    /** StdResult 0 when the post went into the user's gallery (target_sid "0") or one of the user's themes. */
    private JsonElement sharePost(JsonObject body) {
        JsonObject user = mData.user(p(body, "enc_cust_no"));
        String sid = p(body, "target_sid");
        // Answers 1 unless one of the two branches stores the share.
        int code = 1;
        if (user != null && !p(body, "post_no").isEmpty()) {
            // A gallery share needs target_sid "0" and target_encrypt_cust_no equal to the user's
            // own encCustNo.
            if ("0".equals(sid) && p(body, "target_encrypt_cust_no").equals(str(user, "encCustNo"))) {
                // Gallery shares go under "gallery:<encCustNo>", a key kept apart from theme SIDs
                // in the same map.
                shared("gallery:" + str(user, "encCustNo")).add(p(body, "post_no"));
                code = 0;
            } else if (user.getAsJsonArray("themes").contains(new JsonPrimitive(sid))) {
                shared(sid).add(p(body, "post_no"));
                code = 0;
            }
        }
        return d(stdResult(code));
    }

    // ---- themes ----

    private JsonElement themeList(JsonObject body) {
        String category = p(body, "category_cd");
        // The keyword is a plain substring of title, text and pen name; an empty keyword matches
        // every theme.
        String keyword = p(body, "keyword").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject theme : mData.objects("themes")) {
            String text = (str(theme, "Title") + " " + str(theme, "Text") + " " + str(theme, "PenName")).toLowerCase(Locale.ROOT);
            if ((category.isEmpty() || "0".equals(category) || category.equals(str(theme, "CategoryGroup"))) && text.contains(keyword)) {
                list.add(theme);
            }
        }
        String order = p(body, "order_type");
        // "R" orders by SpecialRegDate as text, "V" by TotalPageView and anything else by
        // SpecialLikeCount, the last two as numbers, all descending.
        String sortKey = "R".equals(order) ? "SpecialRegDate" : "V".equals(order) ? "TotalPageView" : "SpecialLikeCount";
        if ("R".equals(order)) {
            list.sort(Comparator.comparing((JsonObject t) -> str(t, sortKey)).reversed());
        } else {
            list.sort(Comparator.comparingDouble((JsonObject t) -> number(str(t, sortKey))).reversed());
        }
        JsonArray banners = new JsonArray();
        JsonArray themes = new JsonArray();
        for (JsonObject theme : list) {
            // Banners come from the whole sorted list, not the requested page; every theme needs a
            // boolean "_banner".
            if (theme.get("_banner").getAsBoolean()) {
                banners.add(themeRow(theme));
            }
        }
        // ThemeList holds one page while ThemeTotalCount counts every match.
        for (JsonObject theme : page(list, integer(p(body, "page_no"), 1), pageSize(body))) {
            themes.add(themeRow(theme));
        }
        JsonArray hotTopics = new JsonArray();
        for (JsonObject topic : mData.objects("hotTopics")) {
            JsonObject row = wire(topic);
            // Hot topics and popular curators ignore both filters and come in data-file order.
            row.addProperty("SearchURL", site("/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + str(topic, "Keyword")));
            hotTopics.add(row);
        }
        JsonArray popular = new JsonArray();
        for (JsonObject curator : mData.objects("curators")) {
            JsonObject row = new JsonObject();
            row.addProperty("PenName", str(curator, "penName"));
            row.addProperty("ProfileImg", str(curator, "profileImg"));
            row.addProperty("Description", str(curator, "description"));
            row.addProperty("ReviewerType", str(curator, "reviewerType"));
            row.addProperty("ConnectURL", site(profilePath(str(curator, "encCustNo"))));
            row.addProperty("ThemeCount", str(curator, "themeCount"));
            row.addProperty("PostCount", str(curator, "postCount"));
            row.addProperty("FellowCount", String.valueOf(followers(str(curator, "encCustNo")).size()));
            popular.add(row);
        }
        JsonArray affiliate = new JsonArray();
        for (JsonObject goods : mData.objects("goods")) {
            // Here category_cd is compared with the goods' _talkCtg number as text, not with theme
            // CategoryGroup.
            if (category.isEmpty() || "0".equals(category) || category.equals(String.valueOf(goods.get("_talkCtg").getAsInt()))) {
                JsonObject row = goodsRow(goods);
                JsonObject item = new JsonObject();
                item.addProperty("GoodsName", str(row, "GD_NM"));
                item.addProperty("GoodsImage", str(row, "M_S_IMG_URL"));
                item.addProperty("ConnectURL", str(row, "LINK_URL"));
                item.addProperty("CalSellPrice", str(row, "CAL_SELL_PRICE"));
                item.addProperty("CalDiscountPrice", str(row, "CAL_DISCOUNT_PRICE"));
                item.addProperty("CalDealPrice", str(row, "CAL_DEAL_PRICE"));
                item.addProperty("GoodsFinalPrice", str(row, "FINAL_PRICE"));
                item.addProperty("SoldCount", str(row, "SOLD_CNT"));
                item.addProperty("DiscountRate", str(row, "CAL_DISCOUNT_RATE"));
                item.addProperty("AffiliateType", "R");
                item.addProperty("AffiliateRate", "5");
                // The affiliate share is a fixed 5% of the final price: a final price of 30 gives
                // "1.50".
                item.addProperty("AffiliateFinalPrice", money(number(str(row, "FINAL_PRICE")) * 0.05));
                affiliate.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("BannerList", banners);
        result.addProperty("BannerTotalCount", String.valueOf(banners.size()));
        result.add("HotTopicList", hotTopics);
        result.add("PopularCuratorList", popular);
        result.add("SellerAffiliateItemList", affiliate);
        result.add("ThemeList", themes);
        result.addProperty("ThemeTotalCount", String.valueOf(list.size()));
        return d(result);
    }

    private JsonElement themeGoods(JsonObject body) {
        JsonObject theme = null;
        for (JsonObject candidate : mData.objects("themes")) {
            // The theme is found by SlotNo; with repeated slots the last one wins, and no match
            // gives an empty page.
            if (str(candidate, "SlotNo").equals(p(body, "slot_no"))) {
                theme = candidate;
            }
        }
        List<JsonObject> list = new ArrayList<>();
        if (theme != null) {
            for (JsonElement gdNo : theme.getAsJsonArray("_goods")) {
                JsonObject goods = mData.goods(gdNo.getAsString());
                // Goods ids missing from the data are skipped, and adult goods need adult_yn "Y".
                if (goods != null && adultAllowed(goods, body)) {
                    list.add(goods);
                }
            }
        }
        sortGoods(list, p(body, "sort_type"));
        int pageSize = pageSize(body);
        JsonObject pageInfo = new JsonObject();
        // PageInfo values are strings here, while searchItems sends them as numbers.
        pageInfo.addProperty("TotalSize", String.valueOf(list.size()));
        pageInfo.addProperty("PageSize", String.valueOf(pageSize));
        JsonObject result = new JsonObject();
        result.add("PageInfo", pageInfo);
        result.add("ResultList", goodsRows(page(list, integer(p(body, "page_no"), 1), pageSize)));
        return d(result);
    }

    // ---- goods pages and sharing ----

    private JsonElement additionalImages(JsonObject body) {
        JsonArray images = new JsonArray();
        JsonObject goods = mData.goods(p(body, "gd_no"));
        if (goods != null) {
            String main = str(goods, "IMG");
            // The main image plus two names made by replacing ".png"; Images draws any .png name,
            // so all three load. An IMG without ".png" gives three identical URLs.
            for (String url : new String[]{main, main.replace(".png", "_2.png"), main.replace(".png", "_3.png")}) {
                JsonObject image = new JsonObject();
                image.addProperty("img_l", url);
                image.addProperty("img_s", url);
                images.add(image);
            }
        }
        return d(images);
    }

    private JsonElement shortUrl(JsonObject body) {
        // The id is the map's size plus one in base 36, then sns_cd: the third short URL with
        // sns_cd "X" gets "3X", the thirty-sixth gets "10X".
        String id = Integer.toString(mData.mShortUrls.size() + 1, 36) + p(body, "sns_cd");
        mData.mShortUrls.put(id, p(body, "url"));
        return d(result("short_url", mBase + "/s/" + id));
    }

    // ---- vouchers ----

    private List<JsonObject> userVouchers(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject voucher : mData.objects("vouchers")) {
            // A null user gives an empty list; vouchers belong to a user when _owner equals the
            // user's encCustNo.
            if (user != null && str(voucher, "_owner").equals(str(user, "encCustNo"))) {
                list.add(voucher);
            }
        }
        return list;
    }

    /** {"d":[tickets]}, newest issue date first. */
    private JsonElement vouchers(JsonObject body) {
        List<JsonObject> list = userVouchers(mData.user(p(body, "auth_key")));
        // issue_dt is compared as text, newest first.
        list.sort(Comparator.comparing((JsonObject v) -> str(v, "issue_dt")).reversed());
        JsonArray rows = new JsonArray();
        list.forEach(v -> rows.add(wire(v)));
        return d(rows);
    }

    private JsonElement voucherInfo(JsonObject body) {
        JsonObject user = mData.user(p(body, "auth_key"));
        // Only the user's own vouchers are searched; an unknown user or contr_no answers {"d":{}}.
        for (JsonObject voucher : userVouchers(user)) {
            if (str(voucher, "contr_no").equals(p(body, "contr_no"))) {
                JsonObject detail = new JsonObject();
                detail.addProperty("contr_no", str(voucher, "contr_no"));
                detail.addProperty("contr_dt", str(voucher, "issue_dt"));
                detail.addProperty("expire_start_date", str(voucher, "start_dt"));
                detail.addProperty("expire_end_date", str(voucher, "expire_dt"));
                detail.addProperty("buyer_nm", str(user.getAsJsonObject("loginInfo"), "cust_nm"));
                detail.addProperty("recv_nm", str(user.getAsJsonObject("loginInfo"), "cust_nm"));
                detail.addProperty("request_msg", "");
                for (String name : new String[]{"gd_no", "gd_nm", "gd_image_url", "price", "qty", "ticket_type", "rsv_time"}) {
                    detail.addProperty(name, str(voucher, name));
                }
                double price = number(str(voucher, "price"));
                detail.addProperty("unit_price", money(price));
                // deal_price is price times qty, with qty 1 when it is not a number: "12.5" and
                // "3" give "37.50".
                detail.addProperty("deal_price", money(price * integer(str(voucher, "qty"), 1)));
                detail.addProperty("minishop_url", site("/gmkt.inc/Mobile/My/SellerShop.aspx?gd_no=" + str(voucher, "gd_no")));
                // The shop name is the goods' NICKNAME; a voucher for goods not in the data gets
                // "".
                detail.addProperty("minishop_nm", str(mData.goods(str(voucher, "gd_no")), "NICKNAME"));
                detail.addProperty("location_url", "");
                detail.addProperty("voucher_code_show_yn", "Y");
                JsonArray coupons = new JsonArray();
                // Each voucher needs a "_coupons" array; rows are deep copies so the added fields
                // don't change the data file.
                for (JsonElement coupon : voucher.getAsJsonArray("_coupons")) {
                    JsonObject row = coupon.getAsJsonObject().deepCopy();
                    row.addProperty("option_info", str(voucher, "option_info"));
                    row.addProperty("voucher_url", site("/gmkt.inc/Mobile/My/Voucher.aspx?coupon_no=" + str(row, "coupon_no")));
                    coupons.add(row);
                }
                detail.add("detailInfo", coupons);
                return d(detail);
            }
        }
        return d(new JsonObject());
    }

    // ---- building blocks ----

    /** The goods matching the keyword in keywordField (every word, in the name, seller or category names), the adult rule and the price range. */
    private List<JsonObject> matchGoods(JsonObject body, String keywordField, Predicate<JsonObject> extra) {
        // An empty keyword splits into one empty word, which every text contains, so it matches
        // all goods.
        String[] words = p(body, keywordField).toLowerCase(Locale.ROOT).trim().split("\\s+");
        // partialMatchOnOff "Y" needs any one word to appear; otherwise every word must. "red
        // shoe" matches goods named "Red Shoes" either way.
        boolean anyWord = "Y".equalsIgnoreCase(p(body, "partialMatchOnOff"));
        double min = number(p(body, "min_price"));
        // An empty min_price is 0 and an absent max_price has no limit; the range is inclusive and
        // applies to the final price.
        double max = p(body, "max_price").isEmpty() ? Double.MAX_VALUE : number(p(body, "max_price"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject goods : mData.objects("goods")) {
            // Unknown category codes give null from categoryName, which joins the text as "null".
            String text = (str(goods, "GD_NM") + " " + str(goods, "NICKNAME") + " " + mData.categoryName(str(goods, "_gdlc")) + " "
                    + mData.categoryName(str(goods, "_gdmc")) + " " + mData.categoryName(str(goods, "_gdsc"))).toLowerCase(Locale.ROOT);
            boolean all = true;
            boolean any = false;
            for (String word : words) {
                boolean hit = text.contains(word);
                all &= hit;
                any |= hit;
            }
            double price = finalPrice(goods);
            if ((anyWord ? any : all) && adultAllowed(goods, body) && price >= min && price <= max && extra.test(goods)) {
                list.add(goods);
            }
        }
        return list;
    }

    private static boolean adultAllowed(JsonObject goods, JsonObject body) {
        // Adult goods pass only when the request sends adult_yn "Y"; all other goods always pass.
        return !"Y".equals(str(goods, "ADULT_GOODS_YN")) || "Y".equals(p(body, "adult_yn"));
    }

    private static boolean inCategory(JsonObject goods, JsonObject body) {
        // Each level code the request sends must equal the goods' own _gdlc, _gdmc or _gdsc; empty
        // codes are skipped.
        for (String level : new String[]{"gdlc", "gdmc", "gdsc"}) {
            String code = p(body, level + "_cd");
            if (!code.isEmpty() && !code.equals(str(goods, "_" + level))) {
                return false;
            }
        }
        return true;
    }

    private boolean isSquare(JsonObject goods) {
        return goods.get("_square").getAsBoolean();
    }

    private static boolean hasPlus(JsonObject goods, String type) {
        for (JsonElement plus : goods.getAsJsonArray("_plus")) {
            // An empty type matches any goods with at least one _plus entry; every goods needs a
            // "_plus" array.
            if (plus.getAsString().equals(type) || type.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Result counts one level below the category filter sent (large, then middle, then small
     * categories), over the goods that match the keyword.
     */
    private JsonArray categoryCounts(List<JsonObject> byKeyword, JsonObject body) {
        // With gdmc_cd sent the counts are by small category, with only gdlc_cd by middle, else by
        // large. Sending gdlc_cd "100" counts _gdmc values among the keyword matches whose _gdlc
        // is "100".
        String level = !p(body, "gdmc_cd").isEmpty() ? "gdsc" : !p(body, "gdlc_cd").isEmpty() ? "gdmc" : "gdlc";
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject goods : byKeyword) {
            boolean under = ("gdlc".equals(level) || p(body, "gdlc_cd").equals(str(goods, "_gdlc")))
                    && (!"gdsc".equals(level) || p(body, "gdmc_cd").equals(str(goods, "_gdmc")));
            if (under) {
                // The LinkedHashMap keeps categories in the order their first goods appear.
                counts.merge(str(goods, "_" + level), 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("CategoryCode", entry.getKey());
            item.addProperty("CategoryName", mData.categoryName(entry.getKey()));
            item.addProperty("ResultCount", entry.getValue());
            item.addProperty("ConnectUrl", site("/gmkt.inc/Mobile/Category/Default.aspx?" + level + "_cd=" + entry.getKey()));
            list.add(item);
        }
        return list;
    }

    /** sort_type: 1 best selling, 2 newest, 3 lowest price, 4 highest price, P most recommended. */
    private static void sortGoods(List<JsonObject> list, String sortType) {
        Comparator<JsonObject> order;
        // An unknown or empty sort type leaves the data-file order. List.sort is stable, so ties
        // also keep that order.
        switch (sortType) {
            // _reg is compared as text, so it must sort correctly as a string for newest-first to
            // hold.
            case "2": order = Comparator.comparing((JsonObject g) -> str(g, "_reg")).reversed(); break;
            case "3": order = Comparator.comparingDouble(OpenApi::finalPrice); break;
            case "4": order = Comparator.comparingDouble(OpenApi::finalPrice).reversed(); break;
            case "P": order = Comparator.comparingDouble((JsonObject g) -> number(str(g, "RECOMMEND_CNT"))).reversed(); break;
            case "1": order = Comparator.comparingDouble((JsonObject g) -> number(str(g, "SOLD_CNT"))).reversed(); break;
            default: return;
        }
        list.sort(order);
    }

    private static double finalPrice(JsonObject goods) {
        // SELL_PRICE "100" with DISCOUNT_PRICE "15" gives 85; a missing or non-numeric price
        // counts as 0.
        return number(str(goods, "SELL_PRICE")) - number(str(goods, "DISCOUNT_PRICE"));
    }

    /** A goods row as SytadorSearchAPIResult reads it: the data's fields, images and computed prices. */
    private JsonObject goodsRow(JsonObject goods) {
        JsonObject row = wire(goods);
        String image = str(goods, "IMG");
        // The single IMG field is replaced by the six size-specific fields, all with the same URL.
        row.remove("IMG");
        row.addProperty("S_S_IMG_URL", image);
        row.addProperty("M_S_IMG_URL", image);
        row.addProperty("M2_S_IMG_URL", image);
        row.addProperty("M3_S_IMG_URL", image);
        row.addProperty("M4_S_IMG_URL", image);
        row.addProperty("L_S_IMG_URL", image);
        row.addProperty("IMG_CONTENTS_NO", str(goods, "GD_NO"));
        row.addProperty("LINK_URL", site("/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + str(goods, "GD_NO")));
        double retail = number(str(goods, "RETAIL_PRICE"));
        double price = finalPrice(goods);
        row.addProperty("CAL_SELL_PRICE", str(goods, "SELL_PRICE"));
        row.addProperty("CAL_DISCOUNT_PRICE", str(goods, "DISCOUNT_PRICE"));
        row.addProperty("CAL_DEAL_PRICE", money(price));
        row.addProperty("FINAL_PRICE", money(price));
        // The rate is against RETAIL_PRICE, rounded: retail 100 and final 85 give "15". A retail
        // price of 0 or none gives "0".
        row.addProperty("CAL_DISCOUNT_RATE", retail > 0 ? String.valueOf(Math.round((retail - price) * 100 / retail)) : "0");
        row.addProperty("CAL_SOLD_OUT_YN", "N");
        row.addProperty("SELLER_COUPON_YN", "N");
        // The profile image comes from the curator whose pen name equals the seller NICKNAME; with
        // several matches the last one wins.
        for (JsonObject curator : mData.objects("curators")) {
            if (str(curator, "penName").equals(str(goods, "NICKNAME"))) {
                row.addProperty("PROFILE_IMG", str(curator, "profileImg"));
            }
        }
        return row;
    }

    private JsonArray goodsRows(List<JsonObject> goods) {
        JsonArray rows = new JsonArray();
        for (JsonObject item : goods) {
            rows.add(goodsRow(item));
        }
        return rows;
    }

    private JsonObject themeRow(JsonObject theme) {
        JsonObject row = wire(theme);
        JsonArray goods = theme.getAsJsonArray("_goods");
        // The first three goods become GoodsItem1 to GoodsItem3; each of those ids must exist in
        // the goods list, since goodsRow needs an object.
        for (int i = 0; i < 3 && i < goods.size(); i++) {
            row.add("GoodsItem" + (i + 1), goodsRow(mData.goods(goods.get(i).getAsString())));
        }
        row.addProperty("DirectURL", themeUrl(theme));
        row.addProperty("ShoppingTalkURL", themeUrl(theme));
        row.addProperty("ProfileURL", site(profilePath(str(theme, "_owner"))));
        row.addProperty("DisplayYN", "Y");
        return row;
    }

    /** Themes as BannerDataItem rows, matching the keyword in keywordField and the category group (empty or 0 = all). */
    private JsonArray themes(JsonObject body, String keywordField, String category) {
        String keyword = p(body, keywordField).toLowerCase(Locale.ROOT);
        JsonArray rows = new JsonArray();
        for (JsonObject theme : mData.objects("themes")) {
            String text = (str(theme, "Title") + " " + str(theme, "Text") + " " + str(theme, "PenName")).toLowerCase(Locale.ROOT);
            // The same category rule as themeList: empty or "0" takes every group.
            boolean inCategory = category.isEmpty() || "0".equals(category) || category.equals(str(theme, "CategoryGroup"));
            if (text.contains(keyword) && inCategory) {
                JsonObject row = new JsonObject();
                // SeqNo is the SID as a number, 0 when it is not numeric.
                row.addProperty("SeqNo", integer(str(theme, "SID"), 0));
                row.addProperty("Title", str(theme, "Title"));
                row.addProperty("Text", str(theme, "Text"));
                row.addProperty("IconImage", str(theme, "ImageBanner1"));
                row.addProperty("Action", themeUrl(theme));
                row.addProperty("CustNo", str(theme, "_owner"));
                row.addProperty("Etc2", str(theme, "TotalPageView"));
                row.addProperty("Etc3", str(theme, "SpecialLikeCount"));
                row.addProperty("Etc4", str(theme, "ProfileImage"));
                row.addProperty("Etc12", str(theme, "PenName"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Curators as BannerDataItem rows matching "keyword" (name, description or keywords); BrandGroup "Y" when the user in userField follows them. */
    private JsonArray curators(JsonObject body, String userField) {
        // search_str is used whenever the body has that key, otherwise keyword.
        String keyword = p(body, body.has("search_str") ? "search_str" : "keyword").toLowerCase(Locale.ROOT);
        JsonObject user = mData.user(p(body, userField));
        JsonArray rows = new JsonArray();
        for (JsonObject curator : mData.objects("curators")) {
            // keywords is added as its JSON text (brackets and quotes included), or "null" when
            // absent.
            String text = (str(curator, "penName") + " " + str(curator, "description") + " " + curator.get("keywords")).toLowerCase(Locale.ROOT);
            if (text.contains(keyword)) {
                JsonObject row = new JsonObject();
                row.addProperty("SeqNo", integer(str(curator, "custNo"), 0));
                row.addProperty("Title", str(curator, "penName"));
                row.addProperty("Text", str(curator, "description"));
                row.addProperty("IconImage", str(curator, "profileImg"));
                row.addProperty("Action", site(profilePath(str(curator, "encCustNo"))));
                row.addProperty("CustNo", str(curator, "encCustNo"));
                // "Y" when the user named in userField is in this curator's live follower set.
                row.addProperty("BrandGroup", user != null && followers(str(curator, "encCustNo")).contains(str(user, "encCustNo")) ? "Y" : "N");
                row.addProperty("Etc1", str(curator, "themeCount"));
                row.addProperty("Etc2", str(curator, "postCount"));
                row.addProperty("Etc3", String.valueOf(followers(str(curator, "encCustNo")).size()));
                rows.add(row);
            }
        }
        return rows;
    }

    private List<JsonObject> matchPosts(JsonObject body) {
        // Posts need an integer _ctg whenever ctg is non-zero; ctg 0 or non-numeric takes every
        // post.
        String keyword = p(body, body.has("search_str") ? "search_str" : "keyword").toLowerCase(Locale.ROOT);
        int category = integer(p(body, "ctg"), 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject post : mData.objects("posts")) {
            String text = (str(post, "Title") + " " + str(post, "Non_tag_comment") + " " + str(post, "Pen_name")).toLowerCase(Locale.ROOT);
            if (text.contains(keyword) && (category == 0 || post.get("_ctg").getAsInt() == category)) {
                list.add(post);
            }
        }
        return list;
    }

    /** Posts as BannerDataItem rows (SearchPostItemView's fields). */
    private JsonArray postBanners(JsonObject body, String userField) {
        String voter = p(body, userField);
        JsonArray rows = new JsonArray();
        for (JsonObject post : matchPosts(body)) {
            JsonObject row = new JsonObject();
            row.addProperty("SeqNo", integer(str(post, "Post_no"), 0));
            row.addProperty("Title", str(post, "Title"));
            row.addProperty("Text", str(post, "Non_tag_comment"));
            row.addProperty("IconImage", str(post, "Img_url"));
            row.addProperty("Action", postUrl(post));
            // Compared with the value of userField as sent; recommenders hold login keys.
            row.addProperty("RecommendedYN", recommenders(str(post, "Post_no")).contains(voter) ? "Y" : "N");
            row.addProperty("ShoppingTalkYN", "Y");
            row.addProperty("Etc1", str(post, "Reply_cnt"));
            row.addProperty("Etc2", String.valueOf(recommendCount(post)));
            // Etc3 is the profile path without the server address, unlike Profile_url in posts.
            row.addProperty("Etc3", profilePath(str(post, "Encrypt_reg_cust_no")));
            row.addProperty("Etc4", str(post, "Profile_img"));
            row.addProperty("Etc5", str(post, "Pen_name"));
            row.addProperty("Etc9", str(post, "Reg_id"));
            rows.add(row);
        }
        return rows;
    }

    private int recommendCount(JsonObject post) {
        // The data's Recommend_cnt (0 when not a number) plus the live voters: "5" and two voters
        // give 7.
        return integer(str(post, "Recommend_cnt"), 0) + recommenders(str(post, "Post_no")).size();
    }

    private Set<String> recommenders(String postNo) {
        // computeIfAbsent stores an empty set on first use, so even a read adds the key; the same
        // holds for followers and shared.
        return mData.mRecommends.computeIfAbsent(postNo, k -> new LinkedHashSet<>());
    }

    private Set<String> followers(String encCustNo) {
        return mData.mFollowers.computeIfAbsent(encCustNo, k -> new LinkedHashSet<>());
    }

    private Set<String> shared(String target) {
        return mData.mSharedPosts.computeIfAbsent(target, k -> new LinkedHashSet<>());
    }

    private String themeUrl(JsonObject theme) {
        return site("/gmkt.inc/Mobile/Special/Special.aspx?sid=" + str(theme, "SID"));
    }

    private String postUrl(JsonObject post) {
        return site("/gmkt.inc/Mobile/ShoppingTalk/Sub/Post.aspx?post_no=" + str(post, "Post_no"));
    }

    private static String profilePath(String encCustNo) {
        return "/gmkt.inc/Mobile/ShoppingTalk/Sub/Profile.aspx?default_tab=tab_post&cust_no=" + encCustNo;
    }

    private String site(String path) {
        // All site pages are addressed under <base>/site.
        return mBase + "/site" + path;
    }

    private static void addList(JsonObject target, String countName, String listName, JsonArray list) {
        target.addProperty(countName, String.valueOf(list.size()));
        target.add(listName, list);
    }

    private static int pageSize(JsonObject body) {
        int size = integer(p(body, "page_size"), 0);
        // "0", "-5" or "abc" all give 20.
        return size > 0 ? size : DEFAULT_PAGE_SIZE;
    }

    private static int pages(int total, int pageSize) {
        // Rounds up, with 0 pages for no results; pageSize always passes a positive size.
        return (total + pageSize - 1) / pageSize;
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        // Page numbers below 1 act as 1; page 3 of size 20 starts at 40. A page past the end is
        // empty, and the result is a new list callers may change.
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private static JsonArray page(JsonArray all, JsonObject body) {
        return pageArray(all, integer(p(body, "page_no"), 1), pageSize(body));
    }

    private static JsonArray pageArray(JsonArray all, int pageNo, int pageSize) {
        List<JsonElement> list = new ArrayList<>();
        // Copies the array into a list so the same paging rule applies to JsonArrays.
        all.forEach(list::add);
        JsonArray paged = new JsonArray();
        page(list, pageNo, pageSize).forEach(paged::add);
        return paged;
    }

    /** A request field as text ("" when absent or null; numbers as sent). */
    static String p(JsonObject body, String name) {
        // Trimmed text of a field; numbers come back as their text, e.g. 5 as "5".
        return str(body, name).trim();
    }

    private static String digits(String date) {
        String only = date.replaceAll("[^0-9]", "");
        // Keeps only digits, then pads with zeros or cuts to 14: "1-2" becomes "12000000000000".
        return (only + "00000000000000").substring(0, 14);
    }

    private static String money(double value) {
        // Two decimals with a point whatever the default locale: 1.5 gives "1.50".
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static JsonObject result(String name, String value) {
        JsonObject result = new JsonObject();
        result.addProperty(name, value);
        return result;
    }

    private static JsonObject stdResult(int code) {
        JsonObject result = new JsonObject();
        result.addProperty("RESULT_CODE", code);
        return result;
    }

    /**
     * Every answer, list or object, goes out under the single key "d".
     */
    private static JsonObject d(JsonElement value) {
        JsonObject envelope = new JsonObject();
        envelope.add("d", value);
        return envelope;
    }

    private static String shorten(String text) {
        // Used only for the log line, so long answers don't flood it.
        return text.length() > 300 ? text.substring(0, 300) + "..." : text;
    }
}
