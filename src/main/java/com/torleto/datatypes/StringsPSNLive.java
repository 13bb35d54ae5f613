/*
 * Constant holder of URLs, path and query fragments, HTTP header names and HTML or JSON marker
 * strings for PlayStation and Xbox Live web pages. The private constructor throws, so the class is
 * used only through its static fields. Many START strings end exactly where a value begins; for
 * example, STARTLEVEL ends with the closing > of its div tag. END strings such as ENDDIV, ENDSPAN
 * or ENDCOM mark text that closes such a value.
 */
package com.torleto.datatypes;

public final class StringsPSNLive {

    /**
     * Throwing here blocks instantiation even when the private constructor is reached through
     * reflection.
     */
    private StringsPSNLive() {
        throw new AssertionError();
    }

    public static final String XBOX_URL = "https://live.xbox.com/";

    /**
     * Ends with culture=, so a locale such as ENUS or ESES must be appended to complete the query.
     */
    public static final String GAMECARD_URL = "https://live.xbox.com/Handlers/ShellData.ashx?culture=";

    /**
     * Ends with id=, so the profile id goes directly after it.
     */
    public static final String FRIENDS = "http://us.playstation.com/playstation/psn/profile/friends?id=";

    public static final String FRIENDS_REFERER = "http://us.playstation.com/myfriends/";

    /**
     * The *_END_URL constants start with a slash and carry no host, so they only form an address
     * when appended to a base URL; the _JSON variants are the matching list or summary paths.
     */
    public static final String FRIENDS_END_URL = "/Friends?xr=socialtwistnav";

    public static final String FRIENDS_END_URL_JSON = "/Friends/List";

    public static final String FRIENDS_REFERER_LIVE = "/friendcenter?xr=shellnav";

    /**
     * Ends with titleId=, so a title identifier completes it.
     */
    public static final String ACHIEVEMENTS_DETAILS_END_URL = "/Activity/Details?titleId=";

    /**
     * Same text as REFLISTTROPHIES; both end with a slash, ready for a profile name.
     */
    public static final String GAMER_SUMMARY = "http://us.playstation.com/playstation/psn/profiles/";

    public static final String FRIENDS_GAMES_END_URL = "/Activity?compareTo=";

    public static final String FRIENDS_GAMES_END_URL_JSON = "/Activity/Summary?CompareTo=";

    public static final String ACHIEVEMENTS_END_URL = "/Activity?xr=socialtwistnav";

    public static final String ACHIEVEMENTS_END_URL_JSON = "/Activity/Summary";

    public static final String MESSAGES_END_URL = "/Messages?xr=socialtwistnav";

    public static final String MESSAGE_DETAIL_URL = "/Messages/Message";

    /**
     * Like FRIENDS, ends with id= so the id is appended directly.
     */
    public static final String TROPHIES = "http://us.playstation.com/playstation/psn/profile/trophies?id=";

    public static final String MYTROPHIES = "http://us.playstation.com/mytrophies/";

    public static final String REPLACEIMG = "/uwps/GetAvtarImage?avtar=";

    /**
     * Begins with a slash and has no host, so it is only usable as a suffix after a base address.
     */
    public static final String LISTTROPHIESP2 = "/get_ordered_title_details_data";

    public static final String REFLISTTROPHIES = "http://us.playstation.com/playstation/psn/profiles/";

    public static final String SIGNIN = "http://us.playstation.com/uwps/PSNTicketRetrievalGenericServlet";

    /**
     * Ends with sessionId=, so the session value goes directly after it.
     */
    public static final String LOGINIFRAME = "http://us.playstation.com/uwps/HandleIFrameRequests?sessionId=";

    /**
     * Full store login address whose returnURL query points back at the same servlet as SIGNIN.
     */
    public static final String LOGINREFSECOND = "https://store.playstation.com/external/index.vm?returnURL=http://us.playstation.com/uwps/PSNTicketRetrievalGenericServlet";

    public static final String LOGINACTION = "https://store.playstation.com/j_acegi_external_security_check?target=/external/loginDefault.action";

    /**
     * TROLISTP1 ends with a slash and TROLISTP2 begins with one, so a profile name placed between
     * them yields one complete address.
     */
    public static final String TROLISTP1 = "http://us.playstation.com/playstation/psn/profile/";

    public static final String TROLISTP2 = "/get_ordered_trophies_data";

    public static final String USPSN = "http://us.playstation.com/";

    /**
     * COMPARETO starts with & and SESSION_ID with ?, so COMPARETO only fits after an existing
     * query string, while SESSION_ID starts one.
     */
    public static final String COMPARETO = "&compareTo=";

    public static final String SESSION_ID = "?sessionId=";


    /**
     * Locale tags in language-REGION form, matching what the culture= parameter takes.
     */
    public static final String ENUS = "en-US";
    public static final String ESES = "es-ES";
    /**
     * The HTML markers below are literal fragments with escaped quotes and must match the page
     * text exactly, including spacing and attribute order.
     */
    public final static String STARTID = "<div id=\"id-handle\">";
    public final static String STARTLEVEL = "<div id=\"leveltext\">";
    public final static String STARTPLATINUM = "<div class=\"text platinum\">";
    /**
     * STARTGRUDES and ENDGRUDES open and close the same one-cell table, so the text between them
     * is that cell's content.
     */
    public final static String STARTGRUDES = "<table><tr><td>";
    public final static String ENDGRUDES = "</td></tr></table>";
    public final static String STARTGOLD = "<div class=\"text gold\">";
    public final static String STARTSILVER = "<div class=\"text silver\">";
    public final static String STARTBRONZE = "<div class=\"text bronze\">";
    public final static String STARTPERCENTAGE = "<div class=\"progresstext\">";
    public final static String STARTALLTRO = "<div class=\"trophycontent\">";
    /**
     * Ends with the opening quote of a src attribute, so the image address follows directly and
     * runs to the next quote.
     */
    public final static String STARTAVATAR = "class=\"bodyshot\" src=\"";
    /**
     * A host and path prefix for trophy images rather than a marker inside a tag.
     */
    public final static String STARTIMG = "http://trophy01.np.community.playstation.net/trophy/np/";
    public final static String ENDCLOSE = "</";
    public final static String ENDDIV = "</div>";
    public final static String ENDPARCOM = ");";
    public final static String ENDLLAVCOM = "};";
    public final static String HTTP_HEADER_X_REQUESTED_WITH = "X-Requested-With";
    public final static String HTTP_HEADER_REFERER = "Referer";
    public final static String HTTP_HEADER_SET_COOKIE = "Set-Cookie";
    public final static String STARTURL = "<a href=\"/playstation/psn/profile/trophies/";
    public final static String STARTNAME = "<span class=\"gameTitleSortField\">";
    public final static String STARTGAPOR =	"<span class=\"gameProgressSortField\">";
    /**
     * The STARTFRI* markers are trailing parts of the longer div-based markers without the tag
     * name, so they match the same class values whatever element or attributes precede them.
     */
    public final static String STARTFRIRATING = "leveltext\">";
    public final static String STARTURLFRIEND = "/playstation/psn/profiles/";
    public final static String STARTFRINAME = "Public Profile - ";
    public final static String STARTFRIAVATAR = "http://static-resource.np.community.playstation.net/avatar_s";
    public final static String STARTFRIPLAT = "text platinum\">";
    public final static String STARTFRIGOLD = "text gold\">";
    public final static String STARTFRISILVER = "text silver\">";
    public final static String STARTFRIBRONZE = "text bronze\">";
    public final static String STARTFRIPROG = "progresstext\">";
    /**
     * Both token markers end with the opening quote of a value attribute, so the hidden token text
     * follows and ends at the next quote.
     */
    public final static String STARTSTRUTS = "name=\"struts.token\" value=\"";
    public final static String STARTFTOK = "RequestVerificationToken\" type=\"hidden\" value=\"";
    /**
     * This pair brackets the quoted argument of a gamer.push call in page script.
     */
    public static final String PATTERN_FRIENDS_LIST = "gamer.push('";
    public static final String PATTERN_FRIENDS_LIST_END = "');";
    public static final String ENDURLFRIEND = "/trophies/";
    public final static String STARTACHIIMG = "src=\"";
    public final static String STARTACHINAME = "<span class=\"trophyTitleSortField\">";
    public final static String STARTACHIDES = "<span class=\"subtext\">";
    /**
     * The JSON start markers end just before a script value, so the JSON text follows them
     * directly.
     */
    public final static String STARTACHJSON = "routes.activity.details.load,";
    public final static String STARTMESSJSON = "var mc =";
    public final static String STARTFRIJSON = "var friends =";
    public final static String STARTEARNED = "lastTrophyTime\">";
    /**
     * These END markers differ only in what follows the closing quote: a comma, >, /> or a space.
     */
    public final static String ENDCOMCOM = "\",";
    public final static String ENDCOM = "\">";
    public final static String ENDCOMBAR = "\"/>";
    public final static String ENDCOMSPAC = "\" ";
    public final static String ENDSPAN = "</span>";
    public final static String ENDSPACOM = " ;";
    public final static String ENDSPACE = " ";
    /**
     * json xbox live
     */
    public final static String STARTGAMERTAG = "\"gamertag\": \"";
    /**
     * Each JSON key marker includes the colon, exactly one space and the opening quote, so it
     * matches only responses spaced that way.
     */
    public final static String STARTGAMERPIC = "\"gamerpic\": \"";
    public final static String STARTGAMERSCORE = "\"gamerscore\": \"";
    /**
     * A full image URL rather than a marker.
     */
    public final static String HIDDENACHIEVEMENT = "https://live.xbox.com/Content/Images/HiddenAchievement.png";
}
