/*
 * Signs in to a game-network website with a username and password, scrapes profile, game, friend,
 * message and achievement data from its pages, and hands the results to a Listener as lists of
 * XblData. run() picks one job by myRunner. Modes 0, 2, 3 and 99 first go through login(), which
 * caches the fetched page text in static strings. Modes 1, 4 and 5 reuse the session cookies that
 * an earlier login left in the shared store. The HTTP client, cookie store, context and page
 * caches are static, so every instance shares one session and one cache. The parsing methods then
 * turn the cached text or JSON into XblData objects.
 */
package com.torleto.helpers;

import com.torleto.datatypes.StringsPSNLive;
import com.torleto.datatypes.XblData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one job: its mode, IDs and language. run() is the entry point, and it
 * reports results through the Listener on the thread that runs it. Session state and cached pages
 * live in static fields shared by all instances.
 */
public class XboxLiveHelper implements Runnable {

	/**
	 * Used only in the sign-in form that login() posts on the redirect path.
	 */
	private final String username;
	private final String password;
	private final Listener listener;

	/**
	 * Shared by every instance. The constructor replaces it when it is missing or more than an
	 * hour old. Redirects are turned off on it, so login() handles 301 and 302 itself.
	 */
	public static HttpClient httpClient;
	public static BasicHttpContext context;
	/**
	 * Besides what the client stores on its own, login() adds cookies parsed by hand from
	 * Set-Cookie headers, and getXblInfoFriends reads the XBX*Chg cookies back out of it.
	 */
	public static BasicCookieStore cookieStore;

	/**
	 * Cached page or JSON text for each data kind. On the 200 path, login() fetches only into an
	 * empty cache, so a filled one is reused as is. The redirect path overwrites the cache for its
	 * mode.
	 */
	public static String cadenaWebAchievements = "";
	public static String cadenaWebFriends = "";
	public static String cadenaWebMail = "";

	/**
	 * getXblInfo and getXblInfoFriends set this to the gamertag. getGames and getFriendGames use
	 * it as the key into each game's Progress object. getGames then appends ",Id" for each game,
	 * so a tag T with games 7 and 9 leaves "T,7,9".
	 */
	public static String listaIDJuegos = "";

	/**
	 * Time in milliseconds of the last client rebuild, checked against a one-hour limit in the
	 * constructor.
	 */
	public static long lastUpdate = 0;
	/**
	 * Both are set by getMails from script blocks in the messages page. A block that isn't found
	 * leaves the value from an earlier call in place.
	 */
	public static String listaFriendsJSON = "";
	public static String listaMessagesJSON = "";
	/**
	 * The verification token that getMails pulls from the messages page and getMailText posts, so
	 * getMails has to run before getMailText.
	 */
	public static String mailToken = "";
	/**
	 * Set as a side effect of getTokenAvatar. getXblInfo copies it into the profile's id_juego.
	 */
	public static String avatarImg = "";

	/**
	 * Written by getXblInfoFriends as it parses the gamercard text.
	 */
	private String titulo="",texto="",imagen="";

	/**
	 * Job selector used by run(): 0 own games, 1 own achievements for ID, 2 friends, 3 messages, 4
	 * FRIENDID's games, 5 achievements for ID compared with FRIENDID, 99 sign-in check. Any other
	 * value does nothing after onStarted.
	 */
	public int myRunner = 0;
	/**
	 * ID is appended to the achievements-details URL. FRIENDID is URL-encoded into the
	 * friend-games and compare URLs.
	 */
	public String ID = "";
	public String FRIENDID = "";
	public String FRIENDGAME = "";
	/**
	 * Only login() sets this to true. The catch blocks in run() and getMailText use it to choose
	 * error code -2 (before sign-in) or -1 (after).
	 */
	private boolean isLoggedIn = false;

	/**
	 * "1" selects the ENUS URL segment, and any other value selects ESES. login() and
	 * getListAchievements switch langCode to ESES for non-"1" values.
	 */
	public String lang = "1";
	public String langCode = StringsPSNLive.ENUS;

	/**
	 * Stores the job parameters and, when needed, builds the shared client, cookie store and
	 * context. Mode 1 never triggers a rebuild, so it relies on the session that is already in
	 * place.
	 */
	public XboxLiveHelper(String username, String password,Listener listener, int myRunner) {
		this.username = username;
		this.password = password;
		this.listener = listener;
		this.myRunner = myRunner;

		long now  = System.currentTimeMillis();
		// The shared client is rebuilt when none exists or when more than an hour (60 * 60 * 1000
		// = 3,600,000 ms) has passed since the last rebuild, except for own achievements (mode 1).
		// A rebuild also replaces the cookie store, so the session starts over.
		if((lastUpdate == 0 || httpClient == null || (now - lastUpdate > 60 * 60 * 1000)) && myRunner != 1){

			lastUpdate = System.currentTimeMillis();

			// Plain sockets on port 80 for http and the default SSL socket factory on port 443 for
			// https.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", new PlainSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			final HttpParams httpparams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpparams, 55000); // connection creation timeout
			HttpConnectionParams.setSoTimeout(httpparams, 55000);         // socket timeout

			// The thread-safe manager lets several threads use this one static client at the same
			// time.
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpparams, schemeRegistry), httpparams);

			// With redirects off, login() sees the 301/302 itself and can read the Location header
			// to enter the sign-in flow.
			HttpClientParams.setRedirecting(httpClient.getParams(), false);

			// Create a local instance of cookie store
			cookieStore = new BasicCookieStore();	

			// context to store local cookies
			context = new BasicHttpContext();
			// Every execute call passes this context, so cookies from each response persist across
			// all later requests and instances.
			context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
	}

	/**
	 * Loads the mode's first page. A 200 means the stored cookies are still accepted, so it fills
	 * an empty cache and marks the session as logged in. A 301/302 starts a form sign-in: it
	 * follows Location, keeps the MSPOK cookie, posts the credentials with PPFT, copies the
	 * returned cookies, posts the hidden NAP/ANON/t form and checks for account-creation or
	 * troubleshooting redirects. It then refetches the mode's data into its cache. Failures go to
	 * the listener as -1, -2, -98 or -99 and are not thrown.
	 */
	public void login() throws MalformedURLException, IOException {

		HttpGet getReq;
		HttpEntity entity = null;
		HttpResponse response = null;
		String ACHIEVEMENTS_URL = StringsPSNLive.XBOX_URL;
		String ACHIEVEMENTS_URL_JSON = StringsPSNLive.XBOX_URL;
		String FRIENDS_URL = StringsPSNLive.XBOX_URL;
		String FRIENDS_URL_JSON = StringsPSNLive.XBOX_URL;
		String FRIENDS_REF_URL = StringsPSNLive.XBOX_URL;
		String MESSAGES_URL = StringsPSNLive.XBOX_URL;

		// Each URL is XBOX_URL, then the language segment, then a page-specific suffix.
		if(!lang.equals("1"))langCode = StringsPSNLive.ESES; //Si no es ingles sera español, con lo cual cambiamos los string de URLs
		ACHIEVEMENTS_URL = ACHIEVEMENTS_URL + langCode + StringsPSNLive.ACHIEVEMENTS_END_URL;
		ACHIEVEMENTS_URL_JSON = ACHIEVEMENTS_URL_JSON + langCode + StringsPSNLive.ACHIEVEMENTS_END_URL_JSON;

		FRIENDS_URL = FRIENDS_URL + langCode + StringsPSNLive.FRIENDS_END_URL;
		FRIENDS_URL_JSON = FRIENDS_URL_JSON + langCode + StringsPSNLive.FRIENDS_END_URL_JSON;
		FRIENDS_REF_URL = FRIENDS_REF_URL +  langCode  + StringsPSNLive.FRIENDS_REFERER_LIVE;
		MESSAGES_URL = MESSAGES_URL + langCode + StringsPSNLive.MESSAGES_END_URL;

		// An empty or null username is reported as -1 before any request is sent.
		if (username == null || username.length() < 1 ){
			listener.onError(XboxLiveHelper.this, -1, new IOException("Login"));
			return;
		}else{

			// run() calls login() only for modes 0, 2, 3 and 99. That gives mode 3 the messages
			// page, mode 2 the friends page, and modes 0 and 99 the achievements page.
			if(myRunner >= 2 && myRunner != 99){ 
				if(myRunner == 3){
					getReq = new HttpGet(MESSAGES_URL);
				}else{
					getReq = new HttpGet(FRIENDS_URL); //Amigos			
				}

			}else getReq = new HttpGet(ACHIEVEMENTS_URL);

			addDefaultHeaders(getReq);

			// Only the status and headers of this response are used, so the body is consumed at
			// once, which releases the connection for the next request.
			response = httpClient.execute(getReq, context);
			response.getEntity().consumeContent();

			//Solo se rellena cadenaWeb si esta vacia
			switch (response.getStatusLine().getStatusCode()){
			// Cookies are still valid here, so no credentials are sent.
			case 200: //"Cached" Way
				// Modes 0 and 99 both need the achievements JSON. It is fetched only when nothing
				// is cached.
				if((cadenaWebAchievements.length() == 0 && (myRunner < 2 || myRunner == 99))){
					String token = "";
					getReq = new HttpGet(ACHIEVEMENTS_URL); //Logros

					// getTokenAvatar sends its own GET, returns the form token and sets avatarImg.
					// The token is then sent in the POST body to get JSON.
					token = getTokenAvatar(getReq);

					HttpPost postReq = new HttpPost(ACHIEVEMENTS_URL_JSON); //JSONID
					postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, ACHIEVEMENTS_URL); 

					//Enviamos RequestVerificationToken
					postReq.addHeader(StringsPSNLive.HTTP_HEADER_X_REQUESTED_WITH, "XMLHttpRequest");
					postReq.addHeader("Content-Type", "application/x-www-form-urlencoded");
					List<NameValuePair> parametersBody = new ArrayList<NameValuePair>(); //add post vars
					parametersBody.add(new BasicNameValuePair("__RequestVerificationToken", token));

					postReq.setEntity(new UrlEncodedFormEntity(parametersBody,"UTF-8"));

					addDefaultHeaders(postReq);

					response = httpClient.execute(postReq, context);

					entity = response.getEntity();

					// Every CR LF pair is removed before the text is cached, as on the other fetch
					// paths.
					String fin = ReadInputStream(entity.getContent());
					fin = fin.replaceAll("\\r\\n", "");
					cadenaWebAchievements = fin;
				}

				if((cadenaWebFriends.length() == 0 && myRunner == 2)){
					String token = "",fin="";
					getReq = new HttpGet(FRIENDS_URL); //Amigos
					token = getTokenAvatar(getReq);

					HttpPost postReq = new HttpPost(FRIENDS_URL_JSON); //JSONID
					postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, FRIENDS_REF_URL);

					//Enviamos RequestVerificationToken
					postReq.addHeader(StringsPSNLive.HTTP_HEADER_X_REQUESTED_WITH, "XMLHttpRequest");
					postReq.addHeader("Content-Type", "application/x-www-form-urlencoded");
					List<NameValuePair> parametersBody = new ArrayList<NameValuePair>(); //add post vars
					parametersBody.add(new BasicNameValuePair("__RequestVerificationToken", token));

					postReq.setEntity(new  UrlEncodedFormEntity(parametersBody,"UTF-8"));

					addDefaultHeaders(postReq);

					response = httpClient.execute(postReq, context);

					entity = response.getEntity();
					fin = ReadInputStream(entity.getContent());
					fin = fin.replaceAll("\\r\\n", "");
					cadenaWebFriends = fin;
				}

				//Rellenamos variable con los mensajes
				if(cadenaWebMail.length() == 0 && myRunner == 3){
					String fin="";
					// The messages page is cached as HTML without a token POST. getMails later
					// extracts the token and the embedded JSON from it.
					getReq = new HttpGet(MESSAGES_URL);

					response = httpClient.execute(getReq, context);
					entity = response.getEntity();
					fin = ReadInputStream(entity.getContent());
					fin = fin.replaceAll("\\r\\n", "");
					cadenaWebMail = fin;
				}

				// This is set even when every cache was already full, so run() goes on to parse
				// the cached text.
				isLoggedIn = true;		

				break;

			case 301:
			case 302:
				//Si estamos redireccionados
				String location = response.getHeaders("Location")[0].getValue();
				getReq = new HttpGet(location);
				addDefaultHeaders(getReq);

				response = httpClient.execute(getReq, context);

				//Recogemos la cookie "MSPOK"
				Header[] cookieHead = response.getHeaders(StringsPSNLive.HTTP_HEADER_SET_COOKIE);
				String names="",values="",type="";
				int valorm=0; //Valor del bucle para primera fase de login

				while (valorm < cookieHead.length) 
				{
					type = cookieHead[valorm].getName();
					if (type.contains(StringsPSNLive.HTTP_HEADER_SET_COOKIE)){
						names=cookieHead[valorm].getValue().substring(0, cookieHead[valorm].getValue().indexOf('=')).trim();
						values=cookieHead[valorm].getValue().substring(cookieHead[valorm].getValue().indexOf('=')+1, cookieHead[valorm].getValue().indexOf(';')).trim();
					}

					//SI CONTIENE LA COOKIE NECESARIA INICIAMOS LOGIN
					if (names.contains("MSPOK")){
						BasicClientCookie mycookie = new BasicClientCookie(names, values);
						mycookie.setVersion(1);
						mycookie.setDomain("login.live.com");
						mycookie.setPath("/");
						cookieStore.addCookie(mycookie);

						break;
					}
					valorm++;
				}

				entity = response.getEntity();

				String fin = ReadInputStream(entity.getContent());
				// PPFT is searched for within 300 characters after its input tag. getInputValue
				// throws IOException if it isn't found there, and run() reports that as -2.
				String ppft = getInputValue("PPFT", fin,300);
				// The credential POST target is read from the page script, between urlPost:' and
				// the next quote.
				String LoginPostUrl = getFormUrl(fin, "urlPost:'", "'");

				List<NameValuePair> loginParameters = new ArrayList<NameValuePair>();
				loginParameters.add(new BasicNameValuePair("login", username));
				loginParameters.add(new BasicNameValuePair("passwd", password));
				loginParameters.add(new BasicNameValuePair("PPFT", ppft));

				HttpPost postReq = new HttpPost(LoginPostUrl);
				// The Referer is the page that this mode first requested.
				if(myRunner >= 2 && myRunner != 99){
					if(myRunner == 3){
						postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, MESSAGES_URL);
					}else postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, FRIENDS_URL);
				}
				else postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, ACHIEVEMENTS_URL); // Enviamos Referer
				postReq.setEntity(new UrlEncodedFormEntity(loginParameters,"UTF-8"));
				context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
				response = httpClient.execute(postReq, context);

				entity = response.getEntity();

				fin = ReadInputStream(entity.getContent());

				//Este if puede estar de más, según los casos
				if (fin.contains("images/icon_err")){
					listener.onError(XboxLiveHelper.this, -1, new IOException("Login"));
					return;
				}

				//Guardamos todas las cookies recibidas

				cookieHead = response.getHeaders(StringsPSNLive.HTTP_HEADER_SET_COOKIE);
				names=""; values=""; type=""; valorm=0;

				while (valorm < cookieHead.length) 
				{
					type = cookieHead[valorm].getName();
					if (type.contains(StringsPSNLive.HTTP_HEADER_SET_COOKIE)){
						names=cookieHead[valorm].getValue().substring(0, cookieHead[valorm].getValue().indexOf("=")).trim();
						values=cookieHead[valorm].getValue().substring(cookieHead[valorm].getValue().indexOf("=")+1, cookieHead[valorm].getValue().indexOf(";")).trim();
					}

					BasicClientCookie mycookie = new BasicClientCookie(names, values);
					mycookie.setVersion(1);
					mycookie.setDomain("login.live.com");
					mycookie.setPath("/");
					cookieStore.addCookie(mycookie);

					valorm++;
				}


				//Recogemos NAP, ANON y t del nuevo formulario
				try{
					String NAPEXP = "", NAP = "", ANON = "", ANONExp = "", t="";
					LoginPostUrl = getFormUrl(fin, "action=\"", "\""); //DANGEROUS
					NAPEXP  = getInputValue("NAPExp", fin, 50);
					NAP  = getInputValue("NAP", fin, 110);
					ANON = getInputValue("ANON", fin, 80);
					ANONExp  = getInputValue("ANONExp", fin, 80);
					t  = getInputValue("t", fin, 450);

					loginParameters = new ArrayList<NameValuePair>();
					loginParameters.add(new BasicNameValuePair("NAPExp", NAPEXP ));
					loginParameters.add(new BasicNameValuePair("NAP", NAP ));
					loginParameters.add(new BasicNameValuePair("ANON", ANON ));
					loginParameters.add(new BasicNameValuePair("ANONExp", ANONExp));
					loginParameters.add(new BasicNameValuePair("t", t ));
				}catch( Exception e){
					listener.onError(XboxLiveHelper.this, -1, new IOException("Login"));
					return;
				}

				postReq = new HttpPost(LoginPostUrl);
				postReq.setEntity(new UrlEncodedFormEntity(loginParameters,"UTF-8"));
				context.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
				// The client does not follow redirects, so this response is used only for its
				// Location header.
				response = httpClient.execute(postReq, context);

				entity = response.getEntity();
				entity.consumeContent();
				
				//Compruebo si me requiere crear una cuenta Xbox o si salta Troubleshooting
				try{
					location = response.getHeaders("Location")[0].getValue();
	
					// An account-creation redirect is reported as -99 and a troubleshooting
					// redirect as -98, and both end login().
					if (location.contains("AccountCreation/AccountInformation.aspx")){
						//SI contiene devolvemos error "Falta de cuenta xbox"
						listener.onError(XboxLiveHelper.this, -99, new IOException("MicrosoftLogin"));
						return;
					}
					if (location.contains("Troubleshooting")){
						//SI contiene devolvemos error "Troubleshooting"
						listener.onError(XboxLiveHelper.this, -98, new IOException("Troubleshooting"));
						return;
					}
				}catch (Exception e) {
					//Sin cabecera Location se continua
				}

				//Volvemos a cargar la pagina con las cookies del login
				if(myRunner >= 2 && myRunner != 99){
					if(myRunner == 3){
						getReq = new HttpGet(MESSAGES_URL); 
						addDefaultHeaders(getReq);
						response = httpClient.execute(getReq, context);
					}else{
						getReq = new HttpGet(FRIENDS_URL); //Amigos
						String token = getTokenAvatar(getReq);

						postReq = new HttpPost(FRIENDS_URL_JSON); //JSONID
						postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, FRIENDS_URL); 
						response = responseLogin(postReq,token);
					}												
				}
				else{
					getReq = new HttpGet(ACHIEVEMENTS_URL); //Logros
					String token = getTokenAvatar(getReq);

					postReq = new HttpPost(ACHIEVEMENTS_URL_JSON); //JSONID
					postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, ACHIEVEMENTS_URL); 
					response = responseLogin(postReq,token);
				}														

				entity = response.getEntity();

				fin = ReadInputStream(entity.getContent());
				fin = fin.replaceAll("\\r\\n", "");


				//Guardamos la respuesta en la cadenaWeb correspondiente
				if(myRunner >= 2 && myRunner != 99){ 
					if(myRunner == 3){
						cadenaWebMail = fin;
					}else cadenaWebFriends = fin;
				}else cadenaWebAchievements = fin;

				isLoggedIn = true;
				break;

			// Every other status, listed or default, is reported as -2. The cases differ only in
			// the text they print.
			case 400:
			case 402:
			case 404:
			case 405:
			case 406:
			case 410:
			case 501:
			case 502: System.out.println("4XX / 501 / 502");
			listener.onError(XboxLiveHelper.this, -2, new IOException("-2"));
			break;
			case 401:
			case 403: System.out.println("401 / 403");
			listener.onError(XboxLiveHelper.this, -2, new IOException("-2"));
			break;
			case 500:
			case 503: System.out.println("500 / 503");
			listener.onError(XboxLiveHelper.this, -2, new IOException("-2"));
			break;
			default: System.out.println(response.getStatusLine().getStatusCode());
			listener.onError(XboxLiveHelper.this, -2, new IOException("-2"));
			break;
			}
		}
	}

	/**
	 * Sends a GET with the default headers and reads the whole body. The token is the text between
	 * STARTFTOK and the next ENDCOMSPAC after it. avatarImg is set to the text after STARTAVATAR
	 * up to the next double quote.
	 */
	private String getTokenAvatar(HttpGet getReq) throws MalformedURLException,IOException{
		HttpEntity entity = null;
		String fin,token = "";
		HttpResponse response  = null;
		int start,end;                        

		addDefaultHeaders(getReq);

		response = httpClient.execute(getReq, context);
		entity = response.getEntity();

		//Obtenemos __RequestVerificationToken
		fin = ReadInputStream(entity.getContent());

		start = fin.indexOf(StringsPSNLive.STARTFTOK);
		end = fin.indexOf(StringsPSNLive.ENDCOMSPAC, start + StringsPSNLive.STARTFTOK.length());
		token = fin.substring(start + StringsPSNLive.STARTFTOK.length(), end);

		//Almacenamos la url del avatar
		start = fin.indexOf(StringsPSNLive.STARTAVATAR);
		end = fin.indexOf("\"", start + StringsPSNLive.STARTAVATAR.length());
		avatarImg = fin.substring(start + StringsPSNLive.STARTAVATAR.length(), end);
		return token;
	}

	/**
	 * Finishes a JSON POST built by the caller. It adds the AJAX and form content-type headers and
	 * a form body holding only the token, executes the request and returns the response unread.
	 * The caller has to set the URL and Referer first.
	 */
	private HttpResponse responseLogin(HttpPost postReq, String token) throws MalformedURLException,IOException{
		HttpResponse response  = null;

		postReq.addHeader(StringsPSNLive.HTTP_HEADER_X_REQUESTED_WITH, "XMLHttpRequest");
		postReq.addHeader("Content-Type", "application/x-www-form-urlencoded");

		List<NameValuePair> parametersBody2 = new ArrayList<NameValuePair>(); //add post vars
		parametersBody2.add(new BasicNameValuePair("__RequestVerificationToken", token));
		postReq.setEntity(new UrlEncodedFormEntity(parametersBody2,"UTF-8"));

		addDefaultHeaders(postReq);
		response = httpClient.execute(postReq, context);

		return response;
	}

	@Override
	public void run() {
		try {

			listener.onStarted(XboxLiveHelper.this);

			// These modes need the sign-in sequence first. login() reports its own failures and
			// leaves isLoggedIn false, which skips the parsing below.
			if (myRunner == 0 || myRunner == 2 || myRunner == 3){
				login();

				if (isLoggedIn) {
					//Los objetos XBL y XBLD almacenaran los datos para devolverlos al programa principal.
					XblData xl = new XblData();
					ArrayList<XblData> xld = new ArrayList<XblData>();

					if (myRunner == 0){
						xl = getXblInfo(cadenaWebAchievements);
						xld = getGames();
					}else if (myRunner == 2){
						xl = getXblInfoFriends();
						xld = getFriends();
					}else if (myRunner == 3){
						xl = getXblInfoFriends();
						xld = getMails();
					} 
					// The profile is appended last, so the listener always finds it at the final
					// index. Three games give four elements, with the profile at index 3.
					xld.add(xl);
					listener.onFinished(XboxLiveHelper.this, xld);
				}
				return;
			}
			// No login() is run here. The request relies on cookies already in the shared store. A
			// non-200 response has been reported by getListAchievements, which returns null.
			if (myRunner == 1 || myRunner == 5) {
				HttpEntity entity = getListAchievements();
				if (entity == null) return; // its error is already reported
				String fin = ReadInputStream(entity.getContent()).replaceAll("\\r\\n", "");

				ArrayList<XblData> pdl;
				if(myRunner == 1) {
					pdl = getAchievements(fin,null);
				}
				else { //Le enviamos el ID de amigo al que queremos comparar
					pdl = getAchievements(fin,FRIENDID);
				}	
				listener.onFinished(XboxLiveHelper.this, pdl);
				return;
			}
			// Mode 4 parses the same JSON twice. getXblInfo must run before getFriendGames because
			// it sets listaIDJuegos to the gamertag that getFriendGames uses as the Progress key.
			if(myRunner == 4){
				String fin = ReadInputStream(getFriendGamesPage().getContent()).replaceAll("\\r\\n", "");

				//Recogemos datos de nuestro perfil
				XblData xl = getXblInfo(fin);

				//Lista de juegos para el amigo
				ArrayList<XblData> pdl = getFriendGames(fin);
				pdl.add(xl);

				listener.onFinished(XboxLiveHelper.this, pdl);
				return;
			}

			// Mode 99 hands only the profile to onAvatar and never calls onFinished.
			if(myRunner == 99){ //Comprobación de login
				//Solo se necesita el avatar para saber si la cuenta especificada es válida o no
				login();
				if(isLoggedIn){
					XblData xl = getXblInfo(cadenaWebAchievements);
					listener.onAvatar(XboxLiveHelper.this, xl);	
				}												
			}
		}
		catch (Exception e) {
			//Error antes del login o después del login
			if (!isLoggedIn) listener.onError(XboxLiveHelper.this, -2, new IOException("-2"));
			else listener.onError(XboxLiveHelper.this, -1, new IOException("-1"));
			return;
		}
	}

	//Si el JSON falla se devuelve un XblData vacío en lugar de lanzar la excepción
	public XblData getXblInfo(String cadena) throws IOException{
		// Reads Data.Players[0] and maps Gamerpic, Gamertag and Gamerscore to imagen, titulo and
		// texto, plus avatarImg to id_juego. On a JSONException the fields set before the failure
		// are kept.
		XblData xd = new XblData();

		try {
			JSONObject jObject = new JSONObject(cadena);
			jObject = jObject.getJSONObject("Data");
			JSONArray players = jObject.getJSONArray("Players");

			xd.setImagen(players.getJSONObject(0).getString("Gamerpic").toString());
			xd.setTitulo(players.getJSONObject(0).getString("Gamertag").toString());
			xd.setTexto(players.getJSONObject(0).getString("Gamerscore").toString());
			xd.setId_juego(avatarImg);
		}catch (JSONException e) {
			e.printStackTrace();
		}

		// The gamertag becomes the Progress key for getGames and getFriendGames.
		listaIDJuegos = xd.getTitulo();
		return xd;
	}

	//Obtenemos datos de perfil XBL de amigos
	public XblData getXblInfoFriends() throws IOException{
		// The achievements URL serves only as the Referer. The gamercard URL gets the language
		// segment and then one query parameter for each XBX*Chg cookie in the store.
		String theUrl, ACHIEVEMENTS_URL = StringsPSNLive.XBOX_URL;
		List<Cookie> myCook;
		XblData xd = new XblData();
		HttpEntity entity = null;
		HttpResponse response = null;
		String fin;
		int start,end;

		if(lang.equals("1"))ACHIEVEMENTS_URL = ACHIEVEMENTS_URL + StringsPSNLive.ENUS + StringsPSNLive.ACHIEVEMENTS_END_URL;
		else ACHIEVEMENTS_URL = ACHIEVEMENTS_URL + StringsPSNLive.ESES + StringsPSNLive.ACHIEVEMENTS_END_URL;

		//Get a https://live.xbox.com/Handlers/ShellData.ashx con las cookies
		theUrl = StringsPSNLive.GAMECARD_URL;
		if(lang.equals("1"))theUrl = theUrl + StringsPSNLive.ENUS;
		else theUrl = theUrl + StringsPSNLive.ESES;

		//Añadimos los valores de las cookies XBX*Chg
		myCook  = cookieStore.getCookies();
		// A cookie named XBXNChg with the value 5 adds "&XBXNChg=5". Parameters follow the store's
		// order, and other cookies are ignored.
		for (Cookie c : myCook) {		
			if (c.getName().equals("XBXMChg")){
				theUrl = theUrl + "&XBXMChg=" + c.getValue();
			}else if (c.getName().equals("XBXNChg")){
				theUrl = theUrl + "&XBXNChg=" + c.getValue();
			}else if (c.getName().equals("XBXSPChg")){
				theUrl = theUrl + "&XBXSPChg=" + c.getValue();
			}else if (c.getName().equals("XBXChg")){
				theUrl = theUrl + "&XBXChg=" + c.getValue();
			} 		
		}

		HttpGet getReq = new HttpGet(theUrl);

		getReq.addHeader("Accept", "text/javascript, application/javascript, * /*");
		getReq.addHeader(StringsPSNLive.HTTP_HEADER_X_REQUESTED_WITH, "XMLHttpRequest");
		getReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, ACHIEVEMENTS_URL);

		// Unlike most requests, this one sends headers set by hand and not the default browser
		// set.
		response = httpClient.execute(getReq, context);

		entity = response.getEntity();
		fin = ReadInputStream(entity.getContent());

		//Obtención de gamer pic XBL para amigos
		start = fin.indexOf(StringsPSNLive.STARTGAMERPIC);
		end = fin.indexOf(StringsPSNLive.ENDCOMCOM, start);
		imagen = fin.substring(start + StringsPSNLive.STARTGAMERPIC.length(), end);
		xd.setImagen(imagen);

		//Obtención de gamer tag XBL para amigos
		start = fin.indexOf(StringsPSNLive.STARTGAMERTAG);
		end = fin.indexOf(StringsPSNLive.ENDCOMCOM, start);
		titulo = fin.substring(start + StringsPSNLive.STARTGAMERTAG.length(), end);
		xd.setTitulo(titulo);

		//Obtención de gamer score XBL para amigos
		start = fin.indexOf(StringsPSNLive.STARTGAMERSCORE, end);
		end = fin.indexOf(StringsPSNLive.ENDCOMCOM, start);
		texto = fin.substring(start + StringsPSNLive.STARTGAMERSCORE.length(), end);
		xd.setTexto(texto);

		listaIDJuegos = xd.getTitulo(); 

		return xd;
	}

	/**
	 * Parses Data.Games from the achievements cache. Each game becomes an XblData with its box
	 * art, name and Id, plus "Score / PossibleScore" and "Achievements / PossibleAchievements"
	 * taken from Progress[listaIDJuegos]. A score of 120 out of 1000 becomes "120 / 1000". On a
	 * JSONException the games already added are returned.
	 */
	public ArrayList<XblData> getGames() throws IOException{
		JSONArray games;
		JSONObject Jobject1;
		JSONObject Jobject2;
		ArrayList<XblData> listGames = new ArrayList<XblData>();

		// The Ids are collected in a separate buffer, so listaIDJuegos stays the plain gamertag
		// key throughout the loop. It becomes "tag,id,id…" only after the loop ends.
		StringBuffer sb = new StringBuffer(listaIDJuegos);

		try 
		{
			Jobject1 = new JSONObject(cadenaWebAchievements);

			//Progress se indexa por listaIDJuegos; de ahí sacamos Score y Achievements
			Jobject2 = Jobject1.getJSONObject("Data");
			games = Jobject2.getJSONArray("Games");

			//Loop para rellenar cada juego
			for(int i=0; i < games.length() ;i++)
			{
				XblData pd = new XblData();
				pd.setImagen(games.getJSONObject(i).getString("BoxArt").toString());
				pd.setJuego(games.getJSONObject(i).getString("Name").toString());
				pd.setId_juego(games.getJSONObject(i).getString("Id").toString());
				pd.setPuntuacion(games.getJSONObject(i).getJSONObject("Progress").getJSONObject(listaIDJuegos).getString("Score") + " / " + games.getJSONObject(i).getString("PossibleScore").toString());
				pd.setLogros(games.getJSONObject(i).getJSONObject("Progress").getJSONObject(listaIDJuegos).getString("Achievements") + " / " + games.getJSONObject(i).getString("PossibleAchievements").toString());	
				listGames.add(pd);
				sb.append(',').append(games.getJSONObject(i).getString("Id").toString());
			}
		}catch (JSONException e) 
		{
			e.printStackTrace();
		}
		listaIDJuegos = sb.toString();
		return listGames;
	}

	/**
	 * Parses Data.Friends from the friends cache. GamerTag fills both juego and id_juego, IsOnline
	 * goes into conseguido and Presence into titulo. On a JSONException the friends already added
	 * are returned.
	 */
	public ArrayList<XblData> getFriends() throws IOException{
		JSONArray friends;
		JSONObject Jobject1;
		JSONObject Jobject2;
		ArrayList<XblData> listGames = new ArrayList<XblData>();

		try 
		{
			Jobject1 = new JSONObject(cadenaWebFriends);

			Jobject2 = Jobject1.getJSONObject("Data");
			friends = Jobject2.getJSONArray("Friends");

			//Loop para rellenar cada amigo
			for(int i=0; i < friends.length() ;i++)
			{
				XblData pd = new XblData();
				pd.setImagen(friends.getJSONObject(i).getString("LargeGamerTileUrl").toString());
				pd.setConseguido(friends.getJSONObject(i).getBoolean("IsOnline"));
				pd.setJuego(friends.getJSONObject(i).getString("GamerTag").toString());
				pd.setId_juego(friends.getJSONObject(i).getString("GamerTag").toString()); //Ahora id_juego tendra NICK X
				pd.setPuntuacion(friends.getJSONObject(i).getString("GamerScore").toString());	
				pd.setTitulo(friends.getJSONObject(i).getString("Presence").toString());	//PRESENCE
				listGames.add(pd);
			}

		}catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return listGames;
	}

	/**
	 * Works on the messages HTML. It saves the form token to mailToken for getMailText, cuts the
	 * messages and friends JSON out of their script blocks, and maps each entry of Data.Messages
	 * into an XblData. Message Ids go into id_juego for getMailText.
	 */
	public ArrayList<XblData> getMails() throws IOException{
		JSONArray messages;
		JSONObject Jobject1;
		JSONObject Jobject2;
		int start,end;
		ArrayList<XblData> listGames = new ArrayList<XblData>();

		//Obtención del token mail
		start = cadenaWebMail.indexOf(StringsPSNLive.STARTFTOK);
		end = cadenaWebMail.indexOf(StringsPSNLive.ENDCOMSPAC, start + StringsPSNLive.STARTFTOK.length());
		mailToken = cadenaWebMail.substring(start + StringsPSNLive.STARTFTOK.length(), end);

		//Obtención del JSON de los mails: empieza en "var mc =" y termina en "};"
		start = cadenaWebMail.indexOf(StringsPSNLive.STARTMESSJSON);
		// The "+ 1" keeps the first character of the end marker in the cut, so the object's
		// closing brace stays in the JSON.
		if(start > 0){
			end = cadenaWebMail.indexOf(StringsPSNLive.ENDLLAVCOM, start + StringsPSNLive.STARTMESSJSON.length())+1;
			listaMessagesJSON = cadenaWebMail.substring(start + StringsPSNLive.STARTMESSJSON.length(), end);

		}
		start = cadenaWebMail.indexOf(StringsPSNLive.STARTFRIJSON);
		if(start > 0){
			end = cadenaWebMail.indexOf(StringsPSNLive.ENDLLAVCOM, start + StringsPSNLive.STARTFRIJSON.length())+1;
			listaFriendsJSON = cadenaWebMail.substring(start + StringsPSNLive.STARTFRIJSON.length(), end);
		}
		
		try 
		{
			Jobject1 = new JSONObject(listaMessagesJSON);

			Jobject2 = Jobject1.getJSONObject("Data");
			messages = Jobject2.getJSONArray("Messages");

			//Loop para rellenar cada mensaje
			for(int i=0; i < messages.length() ;i++)
			{
				XblData pd = new XblData();
				pd.setImagen(messages.getJSONObject(i).getString("GamerPic").toString());
				pd.setJuego(messages.getJSONObject(i).getString("From").toString());
				pd.setId_juego(messages.getJSONObject(i).getString("Id").toString()); //ID, con el cual podremos ver completamente el mensaje
				pd.setTitulo(messages.getJSONObject(i).getString("Excerpt").toString());	
				// Days until expiry are stored in the logros field.
				pd.setLogros(messages.getJSONObject(i).getString("ExpiresInDays").toString());
				listGames.add(pd);
			}

		}catch (JSONException e) 
		{
			e.printStackTrace();
		}


		return listGames;
	}


	//Devolver mensaje en llamada asincrona
	public String getMailText(String id){
		JSONObject jObject;
		String devuelta = "",THEURL = StringsPSNLive.XBOX_URL,THEREF = StringsPSNLive.XBOX_URL;

		if(lang.equals("1")){
			THEURL = THEURL + StringsPSNLive.ENUS + StringsPSNLive.MESSAGE_DETAIL_URL;
			THEREF = THEREF + StringsPSNLive.ENUS + "/Messages?xr=socialcommunication";
		}else{
			THEURL = THEURL + StringsPSNLive.ESES + StringsPSNLive.MESSAGE_DETAIL_URL;
			THEREF = THEREF + StringsPSNLive.ESES + "/Messages?xr=socialcommunication";
		}

		HttpPost postReq = new HttpPost(THEURL);
		postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, THEREF); 
		postReq.addHeader(StringsPSNLive.HTTP_HEADER_X_REQUESTED_WITH, "XMLHttpRequest");
		postReq.addHeader("Content-Type", "application/x-www-form-urlencoded");
		List<NameValuePair> parametersBody = new ArrayList<NameValuePair>();
		parametersBody.add(new BasicNameValuePair("__RequestVerificationToken", mailToken));
		parametersBody.add(new BasicNameValuePair("msgID", id));

		try {
			postReq.setEntity(new UrlEncodedFormEntity(parametersBody,"UTF-8"));

			addDefaultHeaders(postReq);

			HttpResponse response = httpClient.execute(postReq, context);
			devuelta = ReadInputStream(response.getEntity().getContent());

			jObject = new JSONObject(devuelta);
			jObject = jObject.getJSONObject("Data");

			devuelta = jObject.getString("Text").toString();

		}catch (Exception e) {
			if (!isLoggedIn) listener.onError(XboxLiveHelper.this, -2, new IOException("-2"));
			else listener.onError(XboxLiveHelper.this, -1, new IOException("-1"));
		}

		return devuelta;		 
	}

	//Nos devuelve los juegos de la página del amigo para comparar
	public HttpEntity getFriendGamesPage() throws IOException{
		String FRIENDS_GAMES_URL = "", cadenaURL = "";
		String fin="", friendToken="";
		int start,end;
		HttpResponse response = null;

		if(lang.equals("1")) FRIENDS_GAMES_URL = StringsPSNLive.XBOX_URL + StringsPSNLive.ENUS + StringsPSNLive.FRIENDS_GAMES_END_URL + URLEncoder.encode(FRIENDID, "UTF-8");
		else FRIENDS_GAMES_URL = StringsPSNLive.XBOX_URL + StringsPSNLive.ESES + StringsPSNLive.FRIENDS_GAMES_END_URL + URLEncoder.encode(FRIENDID, "UTF-8");
		HttpGet getReq = new HttpGet(FRIENDS_GAMES_URL);

		addDefaultHeaders(getReq);

		response = httpClient.execute(getReq, context);

		fin = ReadInputStream(response.getEntity().getContent());
		//Obtención del token
		start = fin.indexOf(StringsPSNLive.STARTFTOK);
		end = fin.indexOf(StringsPSNLive.ENDCOMSPAC, start + StringsPSNLive.STARTFTOK.length());
		friendToken = fin.substring(start + StringsPSNLive.STARTFTOK.length(), end);

		//Establecemos el referer FRIENDS_GAMES_URL y hacemos un post para obtener el JSON
		if(lang.equals("1")) cadenaURL = StringsPSNLive.XBOX_URL + StringsPSNLive.ENUS + StringsPSNLive.FRIENDS_GAMES_END_URL_JSON + URLEncoder.encode(FRIENDID, "UTF-8");
		else cadenaURL = StringsPSNLive.XBOX_URL + StringsPSNLive.ESES + StringsPSNLive.FRIENDS_GAMES_END_URL_JSON + URLEncoder.encode(FRIENDID, "UTF-8");
		HttpPost postReq = new HttpPost(cadenaURL);
		postReq.addHeader(StringsPSNLive.HTTP_HEADER_REFERER, FRIENDS_GAMES_URL);

		//Enviamos RequestVerificationToken
		postReq.addHeader(StringsPSNLive.HTTP_HEADER_X_REQUESTED_WITH, "XMLHttpRequest");
		postReq.addHeader("Content-Type", "application/x-www-form-urlencoded");

		List<NameValuePair> parametersBody = new ArrayList<NameValuePair>(); //add post vars
		parametersBody.add(new BasicNameValuePair("__RequestVerificationToken", friendToken));
		postReq.setEntity(new  UrlEncodedFormEntity(parametersBody,"UTF-8"));
		addDefaultHeaders(postReq);
		response = httpClient.execute(postReq, context);

		return response.getEntity();
	}

	//Devolver juegos de la página del amigo para comparar
	public ArrayList<XblData> getFriendGames(String fin) throws IOException{

		JSONArray games;
		JSONObject Jobject1;
		JSONObject Jobject2;
		ArrayList<XblData> listGames = new ArrayList<XblData>();

		try 
		{
			Jobject1 = new JSONObject(fin);
			//Progress se indexa por listaIDJuegos; de ahí sacamos Score y Achievements
			Jobject2 = Jobject1.getJSONObject("Data");
			games = Jobject2.getJSONArray("Games");

			//Loop para rellenar cada juego jugado
			for(int i=0; i < games.length() ;i++)
			{
				if (!games.getJSONObject(i).getJSONObject("Progress").getJSONObject(listaIDJuegos).getString("LastPlayed").equals("null"))
				{
					XblData pd = new XblData();
					pd.setImagen(games.getJSONObject(i).getString("BoxArt").toString());
					pd.setJuego(games.getJSONObject(i).getString("Name").toString());
					pd.setId_juego(games.getJSONObject(i).getString("Id").toString());
					pd.setPuntuacion(games.getJSONObject(i).getJSONObject("Progress").getJSONObject(listaIDJuegos).getString("Score") + " / " + games.getJSONObject(i).getString("PossibleScore").toString());
					pd.setLogros(games.getJSONObject(i).getJSONObject("Progress").getJSONObject(listaIDJuegos).getString("Achievements") + " / " + games.getJSONObject(i).getString("PossibleAchievements").toString());	
					listGames.add(pd);
				}
			}

		}catch (JSONException e) 
		{
			e.printStackTrace();
		}

		return listGames;
	}

	//Nos devuelve la página para listar los logros propios y los de tu amigo (si existen)
	public HttpEntity getListAchievements() throws IOException{
		String cadenaURL;

		if(!lang.equals("1"))langCode = StringsPSNLive.ESES; // as in login(), which modes 1 and 5 don't run
		cadenaURL = StringsPSNLive.XBOX_URL + langCode + StringsPSNLive.ACHIEVEMENTS_DETAILS_END_URL + ID;
		if(myRunner == 5) cadenaURL = cadenaURL + StringsPSNLive.COMPARETO + URLEncoder.encode(FRIENDID, "UTF-8");
		HttpGet getReq = new HttpGet(cadenaURL);

		addDefaultHeaders(getReq);

		HttpResponse response = httpClient.execute(getReq, context);

		if (response.getStatusLine().getStatusCode() == 200) return response.getEntity();
		else
		{
			listener.onError(XboxLiveHelper.this, -1, new IOException("Login"));
			response.getEntity().consumeContent();
			return null;
		}		

	}

	//Devolver logros
	public ArrayList<XblData> getAchievements(String fin, String friend) throws IOException{
		String myJson; //JSON
		int end= 0,start;
		ArrayList<XblData> listGames = new ArrayList<XblData>();

		//El JSON va entre "routes.activity.details.load," y ");"
		start = fin.indexOf(StringsPSNLive.STARTACHJSON, end); 
		if (start > 0){
			end = fin.indexOf(StringsPSNLive.ENDPARCOM, start + StringsPSNLive.STARTACHJSON.length());
			myJson = fin.substring(start + StringsPSNLive.STARTACHJSON.length(), end);

			try 
			{
				JSONArray achievements = new JSONObject(myJson).getJSONArray("Achievements");
				for(int i=0; i < achievements.length() ;i++)
				{
					XblData pd = new XblData();

					// Hidden achievements get "Secret" and the placeholder image but no
					// description.
					if (achievements.getJSONObject(i).getBoolean("IsHidden")){ //Si el logro es Oculto especificamos "Secret" y una imagen por defecto
						pd.setTitulo("Secret");
						pd.setImagen(StringsPSNLive.HIDDENACHIEVEMENT); //imagen de secreto
					}else{ //Si no esta Oculto -> proseguimos normalmente
						pd.setTitulo(achievements.getJSONObject(i).getString("Name").toString());
						pd.setTexto(achievements.getJSONObject(i).getString("Description").toString());
						pd.setImagen(achievements.getJSONObject(i).getString("TileUrl").toString());				
					}
					// For own achievements, EarnDates counts as earned when it is longer than
					// three characters: three counts as not earned, four as earned. When
					// comparing, it counts as earned only if EarnDates holds a key equal to the
					// friend's id.
					pd.setPuntuacion(achievements.getJSONObject(i).getString("Score").toString());
					//En esta parte difiere de amigo a propio
					if (friend == null) { //Si myRunner = 1
						if(achievements.getJSONObject(i).getString("EarnDates").length() > 3){
							pd.setConseguido(true);
						}else{
							pd.setConseguido(false);
						}
					}else{ //myRunner = 5
						if(achievements.getJSONObject(i).getJSONObject("EarnDates").optJSONObject(friend) != null){ //Cuando el amigo logra algo, el JSON de earnDates cambia
							pd.setConseguido(true);
						}else{
							pd.setConseguido(false);
						}
					}
					listGames.add(pd);
				}
			}catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return listGames;

	}	

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	/**
	 * A read error goes on to the caller. The bytes are decoded as UTF-8 once all are read.
	 */
	public static String ReadInputStream(InputStream in) throws IOException
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			// The buffer size only sets the chunk size. Each pass writes exactly the n bytes that
			// read returned.
			byte[] b = new byte[4124];
			for (int n; (n = in.read(b)) != -1;) //n toma el tamaño exacto de la cadena
			{
				stream.write(b, 0, n);
			}
		}catch (Exception e)
		{
			throw new IOException(e);
		}
		return stream.toString("UTF-8");
	}

	/**
	 * Adds a fixed set of desktop-browser headers. addHeader appends and does not replace, so
	 * callers add these once per request.
	 */
	private void addDefaultHeaders(HttpRequestBase request) {
		request.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; sv-SE; rv:1.9.0.14) Gecko/2009082707 Firefox/3.0.14 (.NET CLR 3.5.30729)");
		request.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		request.addHeader("Accept-Language", "sv-se,sv;q=0.8,en-us;q=0.5,en;q=0.3");
		request.addHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
	}

	/**
	 * Finds the input tag name="X" and skips name.length() + 8 characters, which is one past the
	 * tag. For "PPFT" the tag is 11 characters, so the search starts 12 characters after its
	 * index. It then searches the next rango characters, clipped to the end of the content. The
	 * closing quote in the tag keeps "NAP" from matching "NAPExp".
	 */
	private String getInputValue(String name, String content, int rango) throws IOException {
		Matcher matcher;
		String inputValue = null;
		String htmlTag = "name=\"" + name + "\"";
		int startIndex = content.indexOf(htmlTag) + name.length() + 8;
		// The pattern has no MULTILINE or DOTALL flag, so value="…" must sit on the first line of
		// the window. The greedy .* picks the last such value on that line.
		Pattern p = Pattern.compile("^.*value=\"([^\"]+)\"");
		matcher = p.matcher(content.substring(startIndex,(startIndex + rango > content.length()? content.length():startIndex + rango)));

		if (matcher.find()) {
			inputValue = matcher.group(1);
		} else {
			throw new IOException("No Input Value");
		}		
		return inputValue;
	}

	//Especificar inicial y final
	private String getFormUrl(String content,String inicio,String fin) throws IOException{
		int startIndex;
		int endIndex;
		try {
			startIndex = content.indexOf(inicio);	
			endIndex = content.indexOf(fin, startIndex + inicio.length());
		}catch (Exception e) {
			throw new IOException("No Form Url: " + e.getLocalizedMessage());
		}
		return content.substring(startIndex + inicio.length(), endIndex);

	}

	/**
	 * Callbacks from run(). onStarted comes first. Then comes either onFinished with the list,
	 * onAvatar for mode 99, or onError with -1 (sign-in or later failure), -2 (request failure
	 * before sign-in), -98 (troubleshooting) or -99 (no game account). getMailText also reports
	 * through onError, on its caller's thread.
	 */
	public static interface Listener {
		public abstract void onStarted(XboxLiveHelper pd);
		public abstract void onFinished(XboxLiveHelper pd, ArrayList<XblData> xld);
		public abstract void onError(XboxLiveHelper pd, int errorCode, Throwable error);
		public abstract void onStatus(XboxLiveHelper pd, int status);
		public abstract void onAvatar(XboxLiveHelper pd, XblData xbl);
	}
}
