/*
 * Signs in to a web account with a username and password, then scrapes the returned HTML for the
 * user's trophy profile, game list, per-game trophies and friends, and reports results through
 * Listener callbacks. run() chooses a job from myRunner, calls login() first for modes 0 and 2,
 * then fetches pages through the static httpClient and context and cuts values out of them with
 * indexOf and substring between marker strings from StringsPSNLive. The client, cookie store and
 * context are static, so cookies from one login serve later instances until the client is rebuilt.
 * loginName is static as well: getPsnInfo sets it and getGames and getListTrophies read it, so a
 * mode 0 or 2 run must happen before a mode 1 run asks for the user's own trophies.
 */
package com.torleto.helpers;

import com.torleto.datatypes.PsnData;
import com.torleto.datatypes.StringsPSNLive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;

/**
 * Every Listener callback is made on whichever thread calls run().
 */
public class PSNUsaHelper implements Runnable {
	/**
	 * messageId in onError is -1 for a failed login or rejected session, -2 for other failures and
	 * 302 for a redirected page request; onStatus is never called by this class.
	 */
	public interface Listener {
		void onStarted(PSNUsaHelper helper);
		void onFinished(PSNUsaHelper helper, ArrayList<PsnData> game);
		void onError(PSNUsaHelper helper, int messageId, Throwable error);
		void onStatus(PSNUsaHelper helper, int percent);
	}

	private final String username;
	private final String password;
	private final Listener listener;
	/**
	 * Shared by all instances; rebuilt by the constructor at most once an hour, or sooner when set
	 * to null from outside.
	 */
	public static HttpClient httpClient;
	public static BasicCookieStore cookieStore;
	public static BasicHttpContext context;
	/**
	 * Set by getListGames to TROPHIES followed by a random number; not read in this class.
	 */
	public static String random = "";
	public static String loginName = "";
	/**
	 * Time in milliseconds of the last client rebuild; 0 means the client has never been built.
	 */
	public static long lastUpdate = 0;
	
	/**
	 * Text after SESSION_ID in the second login redirect; appended to LOGINIFRAME to finish the
	 * login.
	 */
	private String sessionId;
	/**
	 * The psn* fields are scratch space overwritten by every parse; callers get values only
	 * through the returned PsnData objects.
	 */
	private String psnId = "";
	private String psnLevel = "";
	private String psnPlatinum = "";
	private String psnGold = "";
	private String psnSilver = "";
	private String psnBronze = "";
	private String psnPercentage = "";
	private String psnImage = "";
	private boolean isLoggedIn = false;
	/**
	 * Job for run(): 0 own profile and games, 1 trophies of game ID for loginName, 2 friends plus
	 * own profile, 4 all games of FRIENDNICK, 5 trophies of game ID for FRIENDNICK; any other
	 * value makes run() only call onStarted.
	 */
	public int myRunner = 0;
	/**
	 * Title id sent by getListTrophies; must be set before a mode 1 or 5 run.
	 */
	public String ID = "";
	public String FRIENDID = "";
	public String FRIENDNICK = "";
	public String FRIENDGAME = "";
	
		
	/**
	 * The client is rebuilt when it was never built, is null, or is more than 3600000 ms (60
	 * minutes) old; mode 1 skips the rebuild so the cookies from an earlier login stay in place
	 * for the trophy request.
	 */
	public PSNUsaHelper(String username, String password, Listener listener, int myRunner) {
		this.username = username;
		this.password = password;
		this.listener = listener;
		this.myRunner = myRunner;
		long now = System.currentTimeMillis();
		if (lastUpdate == 0 || httpClient == null 
				|| now-lastUpdate > 3600000 // 1 hora para refrescar
				) {
			if (myRunner == 1) // si consulto la lista de trofeos, se coge la info que ya tenia sin volver a conectarme
				;
			else {
				// Stamped before building so instances made within the next hour reuse this
				// client.
				lastUpdate = System.currentTimeMillis();
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", new PlainSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				HttpParams httpparams = new BasicHttpParams();
				// Both the connect and the read timeout are 55 * 1000 = 55000 ms.
				HttpConnectionParams.setConnectionTimeout(httpparams, 55 * 1000);
				HttpConnectionParams.setSoTimeout(httpparams, 55 * 1000);
				// A thread-safe connection manager lets instances running on different threads
				// share the one static client.
				httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpparams, schemeRegistry), httpparams);
				// Redirects are not followed automatically because login() must read each 302
				// Location header itself to find the session id.
				HttpClientParams.setRedirecting(httpClient.getParams(), false);
				// A new cookie store drops any earlier session, so requests need a fresh login()
				// after a rebuild.
				cookieStore = new BasicCookieStore();
				context = new BasicHttpContext();
				context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			}
		}
	}
	
	/**
	 * Posts the login form and expects a 302; it then follows two redirects by hand, taking
	 * sessionId from the second Location, and requests LOGINIFRAME with it, whose Set-Cookie
	 * headers decide isLoggedIn. Every failure path reports onError and returns normally; only an
	 * IOException from the first request propagates to the caller.
	 */
	public void login() throws MalformedURLException, IOException {
		// An empty or null username is reported as -1 without any network request.
		if (username == null || username.length() < 1) {
			this.listener.onError(this, -1, new IOException("Login"));
			return;
		}
		
		HttpPost postReq = new HttpPost(StringsPSNLive.LOGINACTION);
		addDefaultHeaders(postReq);
        List<NameValuePair> parametersBody = new ArrayList<NameValuePair>();
    	parametersBody.add(new BasicNameValuePair("j_username", username));
        parametersBody.add(new BasicNameValuePair("j_password", password));
        parametersBody.add(new BasicNameValuePair("returnURL", StringsPSNLive.SIGNIN));
        postReq.setEntity(new UrlEncodedFormEntity(parametersBody, HTTP.UTF_8));
        postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, StringsPSNLive.LOGINREFSECOND);
        HttpResponse response = httpClient.execute(postReq, context);
        // Releasing the body returns the connection to the manager before the next request on the
        // shared client.
        response.getEntity().consumeContent();
        switch (response.getStatusLine().getStatusCode()) {
        case 200:
        	// A 200 means the server answered with a page instead of redirecting, which is treated
        	// as rejected credentials.
        	this.listener.onError(this, -1, new IOException("Login"));
        	break;
        case 302:
        	String location = response.getHeaders("Location")[0].getValue();
			HttpGet request = new HttpGet(location);
		    addDefaultHeaders(request);
		    request.addHeader(StringsPSNLive.HTTP_HEADER_REFERER,StringsPSNLive.LOGINREFSECOND);
		    try {
		    	response = httpClient.execute(request, context);
		    	response.getEntity().consumeContent();
		    	location = response.getHeaders("Location")[0].getValue();
		    	// A redirect toward an agreement page is reported as -2 and the login stops there.
		    	if (location.contains("external_eula")) {
		    		this.listener.onError(this, -2, new IOException("EULA"));
		    		break;
		    	}
		    	// Keeps everything after the SESSION_ID marker; for a Location ending in
		    	// SESSION_ID followed by "abc" the session id is "abc".
		    	this.sessionId = location.substring(location.indexOf(StringsPSNLive.SESSION_ID)+StringsPSNLive.SESSION_ID.length());
		    } catch (Exception e) {
		    	this.listener.onError(this, -1, new IOException("Login"));
		    	break;
		    }
		    
		    HttpGet request1 = new HttpGet(StringsPSNLive.LOGINIFRAME+this.sessionId);
		    addDefaultHeaders(request1);
		    try {
		    	response = httpClient.execute(request1, context);
		    	response.getEntity().consumeContent();
		    } catch (Exception e) {
		    	System.out.println(e.getMessage());
		    	this.listener.onError(this, -1, new IOException("Login"));
		    	break;
		    }
		    
			// Only the cookies set by this last response are checked.
			this.isLoggedIn = this.isLoggedIn(response);
			if (!this.isLoggedIn) {
				this.listener.onError(this, -1, new IOException("Login"));
				break;
			}
			break;
        // Every other status ends in -2; the printed text only tells the groups apart in the log.
        case 400 :
        case 402 :
        case 404 :
        case 405 :
        case 406 :
        case 410 :
        case 501 :
        case 502 :
        	System.out.println("4XX / 501 / 502");
        	this.listener.onError(this, -2, new IOException("-2"));
			break;
		case 401 :
		case 403 :
        	System.out.println("401 / 403");
        	this.listener.onError(this, -2, new IOException("-2"));
			break;
        case 500 :
        case 503 :
        	System.out.println("500 / 503");
        	this.listener.onError(this, -2, new IOException("-2"));
        	break;
        default:
        	System.out.println(response.getStatusLine().getStatusCode());
        	this.listener.onError(this, -2, new IOException("-2"));
        	break;
        }
	}
	
	public boolean isLoggedIn() {
		return this.isLoggedIn;
	}
	
	/**
	 * Counts Set-Cookie headers whose value starts with one of three cookie names and requires
	 * exactly 3. Headers are counted, not distinct names, so two TICKET headers plus one userinfo
	 * also give true, while four matching headers give false.
	 */
	private boolean isLoggedIn(HttpResponse response) {
        Header[] headers = response.getHeaders(StringsPSNLive.HTTP_HEADER_SET_COOKIE);
        int correctCookiesFound=0;
        for (Header header : headers) {
                String s = header.getValue();
                if(s.startsWith("PSNS2STICKET") || s.startsWith("TICKET") || s.startsWith("userinfo")) {
                correctCookiesFound++;
                }
        }
        return (correctCookiesFound == 3);
    }

	@Override
	public void run() {
		try {
			// Always sent first, before any request.
			this.listener.onStarted(this);
			
			if (myRunner == 0) {
				login();
				// When login fails it has already reported the error, so nothing further is sent.
				if (isLoggedIn) {
					HttpEntity entity = getListGames();
					if (entity == null) return; // its error is already reported
					// CRLF pairs are removed so markers that span a line break in the page still
					// match.
					String fin = ReadInputStream(entity.getContent()).replaceAll("\\r\\n", "" );
					// Must run before getGames, because it sets the static loginName that getGames
					// puts into its request URL.
					PsnData pd = getPsnInfo(fin);
					ArrayList<PsnData> pdl = getGames();
					pdl.add(pd); // el ultimo es siempre el idUsuario y nivel PSN
					this.listener.onFinished(this, pdl);
				}
				
			} else if (myRunner == 1 || myRunner == 5) {
				// Modes 1 and 5 do not log in; they depend on session cookies already in the
				// shared cookie store.
				HttpEntity entity = getListTrophies();
				if (entity == null) return; // its error is already reported
				String fin = ReadInputStream(entity.getContent()).replaceAll("\\r\\n", "" );
				ArrayList<PsnData> pdl;
				if (myRunner == 1) // trofeos de mi juego
					pdl = getAchievements(fin, null);
				else // trofeos del juego de un amigo
					pdl = getAchievements(fin, FRIENDID); 
				this.listener.onFinished(this, pdl);
				
			} else if (myRunner == 2) {
				login();
				if (isLoggedIn) {
					ArrayList<String> friends = getFriendNames();
					ArrayList<PsnData> pdl = new ArrayList<PsnData>();
					for (String friend : friends) {
						// One request per friend, made in the order getFriendNames returned them;
						// an exception here aborts the whole run.
						PsnData pd = getFriendSummary(friend);
						if (pd != null) pdl.add(pd);
					}
					HttpEntity entity = getListGames();
					if (entity == null) return; // its error is already reported
					String fin = ReadInputStream(entity.getContent()).replaceAll("\\r\\n", "" );
					PsnData pd = getPsnInfo(fin);
					pdl.add(pd); // el ultimo es siempre el idUsuario y nivel PSN
					this.listener.onFinished(this, pdl);
				}
				
			} else if (myRunner == 4) { // peticion de todos los juegos de un amigo
				// Mode 4 does not log in either and relies on the shared session.
				ArrayList<PsnData> pdl = getGames();
				this.listener.onFinished(this, pdl);
			}
			
		} catch (Exception e) {
			// isLoggedIn is only set by login(), so an exception in modes 1, 4 and 5 is always
			// reported as -2, and in modes 0 and 2 as -1 once login succeeded.
			if (!isLoggedIn)
				this.listener.onError(this, -2, new IOException("-2"));
			else
				this.listener.onError(this, -1, new IOException("-1"));
		}
	}
	
	/**
	 * Returns the unread entity on 200 for the caller to consume. On any other status it reads the
	 * body: "noAuth" in it gives -1, otherwise 302 gives 302 and anything else -2, and it returns
	 * null so run() stops without a second error.
	 */
	public HttpEntity getListGames() throws IOException {
		random = StringsPSNLive.TROPHIES + Math.random();
		HttpGet getReq = new HttpGet("http://us.playstation.com/playstation/psn/profile/trophies");
		addDefaultHeaders(getReq);
		getReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, StringsPSNLive.MYTROPHIES);
		HttpResponse response = httpClient.execute(getReq, context);
		int code = response.getStatusLine().getStatusCode();
		if (code == 200) {
			return response.getEntity();
		} else {
			if (ReadInputStream(response.getEntity().getContent()).contains("noAuth"))
				this.listener.onError(this, -1, new IOException("Login"));
			else if (code == 302)
				this.listener.onError(this, 302, new IOException("302"));
			else
				this.listener.onError(this, -2, new IOException("-2"));
			
			response.getEntity().consumeContent();
			// TODO nuevo intento de login aqui
			System.out.println("Can not retrieve friend list without logging in.");
		}
		return null;
	}
	
	
	/**
	 * Posts a trophy list request for title ID, sorted ascending, for FRIENDNICK in mode 5 and for
	 * the static loginName otherwise; status handling and the null return match getListGames.
	 */
	public HttpEntity getListTrophies() throws IOException {
		String userRequest = "";
		if (myRunner == 5)
			userRequest = FRIENDNICK;
		else
			userRequest = loginName;
		HttpPost postReq = new HttpPost(StringsPSNLive.TROLISTP1 + userRequest + StringsPSNLive.LISTTROPHIESP2);
		postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, StringsPSNLive.REFLISTTROPHIES + userRequest + StringsPSNLive.ENDURLFRIEND + this.ID);
		addDefaultHeaders(postReq);
		List<NameValuePair> parametersBody = new ArrayList<NameValuePair>();
	   	parametersBody.add(new BasicNameValuePair("sortBy", "ASC"));
	   	parametersBody.add(new BasicNameValuePair("titleId", this.ID));
	   	postReq.setEntity(new UrlEncodedFormEntity(parametersBody, HTTP.UTF_8));
	   	HttpResponse response = httpClient.execute(postReq, context);
		int code = response.getStatusLine().getStatusCode();
		if (code == 200) {
			return response.getEntity();
		} else {
			if (ReadInputStream(response.getEntity().getContent()).contains("noAuth"))
				this.listener.onError(this, -1, new IOException("Login"));
			else if (code == 302)
				this.listener.onError(this, 302, new IOException("302"));
			else
				this.listener.onError(this, -2, new IOException("-2"));
			
			response.getEntity().consumeContent();
			// TODO nuevo intento de login aqui
			System.out.println("Can not retrieve friend list without logging in.");
		}
		return null;
	}
	
	/**
	 * Each value is found from the last occurrence of its start marker on the page, so an earlier
	 * copy of a marker is ignored. Text fields end at the next ENDDIV searched from the marker
	 * itself; the four trophy counts end at the next ENDSPACE searched from just after the marker.
	 * For example, a page ending "... STARTLEVEL 7 ENDDIV" gives a level of "7" after trim.
	 */
	public PsnData getPsnInfo(String fin) {
		int start, end;
		PsnData pd = new PsnData();
		start = fin.lastIndexOf(StringsPSNLive.STARTID);
		end = fin.indexOf(StringsPSNLive.ENDDIV, start);
		psnId = fin.substring(start+StringsPSNLive.STARTID.length(), end);
		psnId = psnId.trim();
		// Side effect: the static loginName now holds this user's id for later getGames and
		// getListTrophies calls.
		loginName = psnId;
		pd.setPsnId(psnId);

		start = fin.lastIndexOf(StringsPSNLive.STARTLEVEL);
		end = fin.indexOf(StringsPSNLive.ENDDIV, start);
		psnLevel = fin.substring(start+StringsPSNLive.STARTLEVEL.length(), end);
		pd.setPsnLevel(psnLevel.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTPERCENTAGE);
		end = fin.indexOf(StringsPSNLive.ENDDIV, start);
		psnPercentage = fin.substring(start+StringsPSNLive.STARTPERCENTAGE.length(), end);
		pd.setPsnPercentage(psnPercentage.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTPLATINUM);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start+StringsPSNLive.STARTPLATINUM.length());
		psnPlatinum = fin.substring(start+StringsPSNLive.STARTPLATINUM.length(), end);
		pd.setPsnPlatinum(psnPlatinum.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTGOLD);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start+StringsPSNLive.STARTGOLD.length());
		psnGold = fin.substring(start+StringsPSNLive.STARTGOLD.length(), end);
		pd.setPsnGold(psnGold.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTSILVER);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start+StringsPSNLive.STARTSILVER.length());
		psnSilver = fin.substring(start+StringsPSNLive.STARTSILVER.length(), end);
		pd.setPsnSilver(psnSilver.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTBRONZE);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start+StringsPSNLive.STARTBRONZE.length());
		psnBronze = fin.substring(start+StringsPSNLive.STARTBRONZE.length(), end);
		pd.setPsnBronze(psnBronze.trim());
		return pd;
	}
	
	/**
	 * Fetches one trophy list page and walks it from left to right, each game starting at the next
	 * URL marker after the previous game's last value. Fields are read in page order: the text
	 * after the URL marker up to ENDCOM goes into psnLevel, then image, name, percentage, then the
	 * trophy blocks. The loop stops when no further URL marker is found.
	 */
	public ArrayList<PsnData> getGames() throws IOException {
		PsnData pd;
		ArrayList<PsnData> listGames = new ArrayList<PsnData>();
		int start = 0, end = 0;
		// A friend's games (mode 4) are asked for by the friend's nick; loginName stays the user's own.
		String nick = myRunner == 4 ? FRIENDNICK : loginName;
		
		HttpGet getReq = new HttpGet(StringsPSNLive.TROLISTP1 + nick + StringsPSNLive.TROLISTP2);
		addDefaultHeaders(getReq);
		getReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, StringsPSNLive.MYTROPHIES);
		HttpResponse response = httpClient.execute(getReq, context);
		int code = response.getStatusLine().getStatusCode();
		// The body is read before the status check so an error page can still be searched for
		// "noAuth".
		String fin = ReadInputStream(response.getEntity().getContent()).replaceAll("\\r\\n", "" );
		if (code == 200) {
			while (start >= 0) {
				pd = new PsnData();
				if (myRunner == 4)
					start = fin.indexOf(StringsPSNLive.STARTURLFRIEND + nick + StringsPSNLive.ENDURLFRIEND, end);
				else
					start = fin.indexOf(StringsPSNLive.STARTURL, end);
				if (start > 0) {
					end = fin.indexOf(StringsPSNLive.ENDCOM, start);
					if (myRunner == 4)
						psnLevel = fin.substring(start+ (StringsPSNLive.STARTURLFRIEND + nick + StringsPSNLive.ENDURLFRIEND).length(), end);
					else
						psnLevel = fin.substring(start+StringsPSNLive.STARTURL.length(), end);
					pd.setPsnLevel(psnLevel.trim());
					
					start = fin.indexOf(StringsPSNLive.STARTIMG, end);
					end = fin.indexOf(StringsPSNLive.ENDCOMSPAC, start);
					psnImage = fin.substring(start+StringsPSNLive.STARTIMG.length(), end);
					pd.setPsnImage(psnImage.trim());

					start = fin.indexOf(StringsPSNLive.STARTNAME, end);
					end = fin.indexOf(StringsPSNLive.ENDSPAN, start);
					psnId = fin.substring(start+StringsPSNLive.STARTNAME.length(), end);
					psnId = psnId.trim();
					pd.setPsnId(psnId);

					start = fin.indexOf(StringsPSNLive.STARTGAPOR, end);
					end = fin.indexOf(StringsPSNLive.ENDSPAN, start);
					psnPercentage = fin.substring(start+StringsPSNLive.STARTGAPOR.length(), end);
					pd.setPsnPercentage(psnPercentage.trim());
					
					
					// The first STARTALLTRO block after the percentage is skipped; the next four
					// are stored as bronze, silver, gold and platinum in that order.
					start = fin.indexOf(StringsPSNLive.STARTALLTRO, end);
					end = fin.indexOf(StringsPSNLive.ENDDIV, start);
					
					start = fin.indexOf(StringsPSNLive.STARTALLTRO, end);
					end = fin.indexOf(StringsPSNLive.ENDDIV, start);
					psnBronze = fin.substring(start+StringsPSNLive.STARTALLTRO.length(), end);
					pd.setPsnBronze(psnBronze.trim());

					start = fin.indexOf(StringsPSNLive.STARTALLTRO, end);
					end = fin.indexOf(StringsPSNLive.ENDDIV, start);
					psnSilver = fin.substring(start+StringsPSNLive.STARTALLTRO.length(), end);
					pd.setPsnSilver(psnSilver.trim());

					start = fin.indexOf(StringsPSNLive.STARTALLTRO, end);
					end = fin.indexOf(StringsPSNLive.ENDDIV, start);
					psnGold = fin.substring(start+StringsPSNLive.STARTALLTRO.length(), end);
					pd.setPsnGold(psnGold.trim());
					
					start = fin.indexOf(StringsPSNLive.STARTALLTRO, end);
					end = fin.indexOf(StringsPSNLive.ENDDIV, start);
					psnPlatinum = fin.substring(start+StringsPSNLive.STARTALLTRO.length(), end);
					pd.setPsnPlatinum(psnPlatinum.trim());
					listGames.add(pd);
				}
			}
		} else {
			// A non-200 status without "noAuth" and other than 302 returns an empty list with no
			// error callback.
			if (fin.contains("noAuth"))
				this.listener.onError(this, -1, new IOException("Login"));
			else if (code == 302)
				this.listener.onError(this, 302, new IOException("302"));

			// TODO nuevo intento de login aqui
		}
		return listGames;
	}
	
	/**
	 * Scans the trophy page one trophy at a time: image up to ENDCOMBAR with REPLACEIMG removed,
	 * then the name and description block, then the earned block. The description goes into
	 * psnPercentage. A trophy with no name marker in its block is stored as "????" with "Hidden".
	 */
	public ArrayList<PsnData> getAchievements(String fin, String friend) {
		PsnData pd;
		ArrayList<PsnData> listGames = new ArrayList<PsnData>();
		int start = 0, end = 0, starttemp = 0, endtemp = 0 ;
		
		while (start >= 0) {
			pd = new PsnData();
			start = fin.indexOf(StringsPSNLive.STARTACHIIMG, end);
			if (start > 0) {
				end = fin.indexOf(StringsPSNLive.ENDCOMBAR, start);
				psnImage = fin.substring(start+ StringsPSNLive.STARTACHIIMG.length(), end);
				psnImage = psnImage.replace(StringsPSNLive.REPLACEIMG, "");
				pd.setPsnImage(psnImage.trim());

				start = fin.indexOf(StringsPSNLive.STARTGRUDES, end);
				end = fin.indexOf(StringsPSNLive.ENDGRUDES, start);
				// Name and description are searched only inside this trophy's STARTGRUDES to
				// ENDGRUDES slice, so a hidden trophy cannot pick up the next trophy's name.
				String temp = fin.substring(start, end);
				endtemp = 0;
				starttemp = temp.indexOf(StringsPSNLive.STARTACHINAME, endtemp);
				if (starttemp != -1) {
					endtemp = temp.indexOf(StringsPSNLive.ENDSPAN, starttemp);
					psnId = temp.substring(starttemp+StringsPSNLive.STARTACHINAME.length(), endtemp);
					pd.setPsnId(psnId.trim());
					starttemp = temp.indexOf(StringsPSNLive.STARTACHIDES, endtemp);
					endtemp = temp.indexOf(StringsPSNLive.ENDSPAN, starttemp);
					psnPercentage = temp.substring(starttemp+StringsPSNLive.STARTACHIDES.length(), endtemp);
					pd.setPsnPercentage(psnPercentage.trim());
				} else {
					pd.setPsnId("????");
					pd.setPsnPercentage("Hidden");
				}

				start = fin.indexOf(StringsPSNLive.STARTEARNED, end);
				end = fin.indexOf(StringsPSNLive.ENDDIV, start);
				// The earned block counts as earned when it spans more than 55 characters; for a
				// block from 1000 to 1080, 80 > 55 gives true, while one from 1000 to 1040 gives
				// false.
				if (end-start > 55) // tiene fecha de conseguido
					pd.setConseguido(true);
				else
					pd.setConseguido(false);
				listGames.add(pd);
			}
		}
		return listGames;
	}
	
	public ArrayList<String> getFriendNames() throws IOException {
		// A random number on the URL makes every request URL different.
		HttpGet request = new HttpGet(StringsPSNLive.FRIENDS + Math.random());
		addDefaultHeaders(request);
		request.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, StringsPSNLive.FRIENDS_REFERER);
		HttpResponse response = httpClient.execute(request, context);
		ArrayList<String> names = getFriendName(response.getEntity().getContent());
		response.getEntity().consumeContent();
		return names;
	}
	
	/**
	 * Requests one friend's summary as an XMLHttpRequest and parses it like getPsnInfo with the
	 * friend markers: name up to ENDCLOSE, avatar searched forward from the name, the other values
	 * from the last occurrence of each marker.
	 */
	public PsnData getFriendSummary(String name) throws IOException {
		int start, end;
		HttpGet request = new HttpGet(StringsPSNLive.GAMER_SUMMARY + name + "?id=" + Math.random());
		addDefaultHeaders(request);
		request.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, StringsPSNLive.FRIENDS + Math.random());
		request.addHeader(StringsPSNLive.HTTP_HEADER_X_REQUESTED_WITH, "XMLHttpRequest");
		HttpResponse response = httpClient.execute(request, context);
		String fin = ReadInputStream(response.getEntity().getContent()).replaceAll("\\r\\n", "" );
		response.getEntity().consumeContent();
		
		PsnData pd = new PsnData();
		start = fin.lastIndexOf(StringsPSNLive.STARTFRINAME);
		end = fin.indexOf(StringsPSNLive.ENDCLOSE, start);
		psnId = fin.substring(start + StringsPSNLive.STARTFRINAME.length(), end);
		pd.setPsnId(psnId.trim());
		
		start = fin.indexOf(StringsPSNLive.STARTFRIAVATAR, end);
		end = fin.indexOf(StringsPSNLive.ENDCOMSPAC, start);
		psnImage = fin.substring(start + StringsPSNLive.STARTFRIAVATAR.length(), end);
		pd.setPsnImage(psnImage.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTFRIRATING);
		end = fin.indexOf(StringsPSNLive.ENDDIV, start);
		psnLevel = fin.substring(start + StringsPSNLive.STARTFRIRATING.length(), end);
		pd.setPsnLevel(psnLevel.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTFRIPROG);
		end = fin.indexOf(StringsPSNLive.ENDDIV, start);
		psnPercentage = fin.substring(start + StringsPSNLive.STARTFRIPROG.length(), end);
		pd.setPsnPercentage(psnPercentage.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTFRIPLAT);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start + StringsPSNLive.STARTFRIPLAT.length());
		psnPlatinum = fin.substring(start + StringsPSNLive.STARTFRIPLAT.length(), end);
		pd.setPsnPlatinum(psnPlatinum.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTFRIGOLD);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start + StringsPSNLive.STARTFRIGOLD.length());
		psnGold = fin.substring(start + StringsPSNLive.STARTFRIGOLD.length(), end);
		pd.setPsnGold(psnGold.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTFRISILVER);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start + StringsPSNLive.STARTFRISILVER.length());
		psnSilver = fin.substring(start + StringsPSNLive.STARTFRISILVER.length(), end);
		pd.setPsnSilver(psnSilver.trim());

		start = fin.lastIndexOf(StringsPSNLive.STARTFRIBRONZE);
		end = fin.indexOf(StringsPSNLive.ENDSPACE, start + StringsPSNLive.STARTFRIBRONZE.length());
		psnBronze = fin.substring(start + StringsPSNLive.STARTFRIBRONZE.length(), end);
		pd.setPsnBronze(psnBronze.trim());
		return pd;
	}

	/**
	 * Collects every text between PATTERN_FRIENDS_LIST and the next PATTERN_FRIENDS_LIST_END,
	 * trimmed and in page order; duplicates are kept, and a page without the pattern gives an
	 * empty list.
	 */
	private ArrayList<String> getFriendName(InputStream input) throws IOException {
		ArrayList<String> friends = new ArrayList<String>();
		String fin = ReadInputStream(input);
		int start = 0, end = 0;
		start = fin.indexOf(StringsPSNLive.PATTERN_FRIENDS_LIST, end);
		while (start > 0) {
			end = fin.indexOf(StringsPSNLive.PATTERN_FRIENDS_LIST_END, start);
			friends.add(fin.substring(start+StringsPSNLive.PATTERN_FRIENDS_LIST.length(), end).trim());
			start = fin.indexOf(StringsPSNLive.PATTERN_FRIENDS_LIST, end);
		}
		return friends;
	}
	
	/**
	 * Reads until end of stream in chunks of up to 4124 bytes, so a 10000-byte body takes at least
	 * three reads (4124, 4124, 1752). The bytes are decoded with the platform default charset; the
	 * stream is not closed here, and any failure is rethrown as IOException.
	 */
	public static String ReadInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String s = "";
		int n = 0;
		try {
			byte[] b = new byte[4124];
			while ((n = in.read(b)) != -1) {
				stream.write(b, 0, n);
			}
			s = stream.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
		return s;
	}

	/**
	 * Added to every request so the server sees desktop browser headers with Spanish as the
	 * preferred language.
	 */
	private void addDefaultHeaders(HttpRequestBase request) {
		request.addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1; WOW64; rv:9.0.1) Gecko/20100101 Firefox/9.0.1");
		request.addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		request.addHeader("Accept-Language","es-es,es;q=0.8,en-us;q=0.5,en;q=0.3");
		request.addHeader("Accept-Charset","ISO-8859-1,utf-8;q=0.7,*;q=0.7");
	}
}
