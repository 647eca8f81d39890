/*
 * Builds the ad-targeting query string appended to stream URLs, as a chain of "&ads.*=" fragments.
 * Each fragment field starts as its key prefix, and the constructors append the encoded value to
 * it. The first constructor takes channel values from the static tables and joins them into
 * Params. The second replaces Params with the caller's encoded params. Both then run
 * setDeviceInfo, which calls setAdID first (that call hands the query to SaveSession as it stands)
 * and only then fills the device fields. getQueryURL returns Params, and no setter writes Params,
 * so setters called after construction do not change the returned query.
 */
package com.evritra.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

import com.evritra.activity.ads.AdvertisingIdClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;

public class AdParams {


    /**
     * Static, so one value is shared by every instance; every branch of both constructors sets it
     * to true, and getAdsEnabled reads it.
     */
    private static Boolean ISAds = false;
    //OAN CHANNELS PARAMS
    private static String CHANNEL_NAME = "OAN";
    private static String CHANNEL_LANGUAGE = "eng";
    private static String CHANNEL_GENRE = "News";

    //ANDROID CHANNELS BUNDLES
    private static String CHANNEL_BUNDLE_NAME = "OAN";
    private static String CHANNEL_BUNDLE_ID_AMAZON = "B00Z6QYHZC";
    private static String CHANNEL_BUNDLE_ID = "com.evritra.activity";


    //KLOWD_TV_CHANNELS
    private static String APPNAME_OAN = "EvriTra+-+One+America+News+Network";
    private static String APPNAME_OANEncore = "EvriTra+-+OAN+Encore";
    private static String APPNAME_AWE = "EvriTra+-+AWE";
    private static String APPNAME_AWEEncore = "EvriTra+-+AWE+Encore";

    /**
     * The four Android bundle constants hold the same string, so the first constructor sends the
     * same bundle value whichever channel case is taken.
     */
    private static String BUNDLE_OAN_ANDROID = "com.evritra.oneAmericaNews.androidtv";
    private static String BUNDLE_OANEncore_ANDROID = "com.evritra.oneAmericaNews.androidtv";
    private static String BUNDLE_AWE_ANDROID = "com.evritra.oneAmericaNews.androidtv";
    private static String BUNDLE_AWEEncore_ANDROID = "com.evritra.oneAmericaNews.androidtv";


    private static String BUNDLE_OAN_FIRE = "com.evritra.oneAmericaNews.firetv";
    private static String BUNDLE_OANEncore_FIRE = "com.evritra.oneAmericaNews.firetv";
    private static String BUNDLE_AWE_FIRE = "com.evritra.oneAmericaNews.firetv";
    private static String BUNDLE_AWEEncore_FIRE = "com.evritra.oneAmericaNews.firetv";




    //DOMAIN APP
    private static String CHANNEL_APP_STORE_URL_AMAZON = "https://www.amazon.com/EvriTra/dp/B00Z6QYHZC";
    private static String CHANNEL_APP_STORE_URL = "https://play.google.com/store/apps/details?id=com.evritra.activity";
    /**
     * Sent URL-encoded as the ads.page value by both constructors.
     */
    private static String DOMAIN_URL = "https://tvapp.example";


    /**
     * The query that getQueryURL returns; it is written only by the constructors and by
     * setDeviceInfo.
     */
    private String Params = "";
    private String width = "&ads.w=1920";
    private String height = "&ads.h=1080";
    private String token;
    /**
     * Each fragment field from here on holds its key prefix, and the constructors and
     * setDeviceInfo append an encoded value to it, whereas most setters replace the whole string,
     * prefix included.
     */
    private String userAgent = "&ads.ua=";
    private String domain = "&ads.page=";
    private String adID = "&ads.idfa=";
    private String userCookie = "&ads.user_id=";
    private String queryString;
    private Context context;

    private String make = "&ads.make=";
    private String model = "&ads.model=";

    private String os = "&ads.os=";
    private String osVersion = "&ads.version=";

    private String ipv4 = "&ads.ip=";
    private String ipv6 = "&ads.ipv6=";



    private String appName = "&ads.app=";
    private String appBundle = "&ads.bundle=";
    private String appStore = "&ads.store=";

    private String channelLang = "&ads.c_lang=";

    private String genreChannel = "&ads.c_genre="; // Use Genre
    private String nameNetworks = "&ads.c_producer=";
    private String VOD_LIVE = "&ads.c_live=";



    /**
     * Looks up producer, genre, language, bundle and app name from the numeric channel id and
     * chains them into Params, then adds the store, page and user agent fragments.
     * Integer.parseInt throws NumberFormatException for a non-numeric id. For channel "2", Params
     * contains "&ads.c_genre=Lifestyle&ads.c_lang=eng" after the producer fragment, followed by
     * the bundle and the app name. An unknown id only sets ISAds, so those five fragments stay as
     * bare prefixes such as "&ads.c_genre=".
     */
    public AdParams(Context mContext, String channel){

        context = mContext;
        int selectedChannel = Integer.parseInt(channel);
        switch(selectedChannel){
            case 1:
                ISAds = true;
                nameNetworks = nameNetworks+"OAN";
                genreChannel = genreChannel+"News";
                channelLang = channelLang+"eng";
                appBundle = appBundle+BUNDLE_OAN_ANDROID;
                appName = appName+APPNAME_OAN;
                break;
            case 86:
                ISAds = true;
                nameNetworks = nameNetworks+"AWEEncore";
                genreChannel = genreChannel+"Lifestyle";
                channelLang = channelLang+"eng";
                appBundle = appBundle+BUNDLE_AWEEncore_ANDROID;
                appName = appName+APPNAME_AWEEncore;
                break;
            case 2:
                ISAds = true;
                nameNetworks = nameNetworks+"AWE";
                genreChannel = genreChannel+"Lifestyle";
                channelLang = channelLang+"eng";
                appBundle = appBundle+BUNDLE_AWE_ANDROID;
                appName = appName+APPNAME_AWE;
                break;
            case 3:
                ISAds = true;
                nameNetworks = nameNetworks+"OANEncore";
                genreChannel = genreChannel+"News";
                channelLang = channelLang+"eng";
                appBundle = appBundle+BUNDLE_OANEncore_ANDROID;
                appName = appName+APPNAME_OANEncore;
                break;
            default:
                ISAds = true;
                break;
        }

        VOD_LIVE = VOD_LIVE+"1";


        String encodedURLUserAgent = "";
        String userAgentRequest = WebSettings.getDefaultUserAgent(context);

        System.out.println("User Agent:"+userAgentRequest);

        // An empty user agent falls back to a fixed label; URLEncoder below turns its space into
        // "+", giving "Android+TV".
        if(userAgentRequest.equals("")){
            userAgentRequest = "Android TV";
        }

        //Encoding the query string
        try {
            // URLEncoder escapes reserved characters so that a whole URL fits inside one query
            // value, e.g. ':' becomes %3A and '/' becomes %2F. Java guarantees UTF-8 support, so
            // the catch is not expected to run; if it did, the three fragments would keep their
            // bare prefixes.
            String encodedURLAppStore = URLEncoder.encode(CHANNEL_APP_STORE_URL,"UTF-8");
            String encodedURLDomain = URLEncoder.encode(DOMAIN_URL,"UTF-8");
            encodedURLUserAgent =  URLEncoder.encode(userAgentRequest,"UTF-8");

            appStore = appStore+encodedURLAppStore;
            domain = domain+encodedURLDomain;
            userAgent = userAgent+encodedURLUserAgent;

        } catch (UnsupportedEncodingException ex) {
            //ignore
        }


        // This fixes the fragment order: producer, genre, language, bundle, app name, store, page,
        // user agent. setDeviceInfo(true) then appends make, model, version and os after them.
        Params = Params+nameNetworks+genreChannel+channelLang+appBundle+appName+appStore+domain+userAgent;
        setDeviceInfo(true);
    }


    /**
     * Takes the app name, bundle and ad params from the caller's channel data. The channel fields
     * are filled as in the first constructor, but Params is then replaced by the encoded params
     * alone, and setDeviceInfo(false) adds no device fragments, so getQueryURL returns only the
     * encoded caller params. For channel 86 the producer value is the app name directly followed
     * by a fixed suffix.
     */
    public AdParams(Context mContext, String channel, String channelAppName, String channelAppBundle, String params){

        context = mContext;
        // Uri.encode escapes everything except unreserved characters, "&" and "=", so pairs
        // survive. For example, "a=b c&d=e" becomes "a=b%20c&d=e".
        String encodedVideoParams = Uri.encode(params, ALLOWED_URI_CHARS);


        int selectedChannel = Integer.parseInt(channel);
        switch(selectedChannel){
            case 1:
                ISAds = true;
                nameNetworks = nameNetworks+channelAppName;
                genreChannel = genreChannel+"News";
                channelLang = channelLang+"eng";
                appBundle = appBundle+channelAppBundle;
                appName = appName+channelAppName;
                break;
            case 86:
                ISAds = true;
                nameNetworks = nameNetworks+channelAppName;
                nameNetworks = nameNetworks+"AWEEncore";
                genreChannel = genreChannel+"Lifestyle";
                channelLang = channelLang+"eng";
                appBundle = appBundle+channelAppBundle;
                appName = appName+channelAppName;
                break;
            case 2:
                ISAds = true;
                nameNetworks = nameNetworks+channelAppName;
                genreChannel = genreChannel+"Lifestyle";
                channelLang = channelLang+"eng";
                appBundle = appBundle+channelAppBundle;
                appName = appName+channelAppName;
                break;
            case 3:
                ISAds = true;
                nameNetworks = nameNetworks+channelAppName;
                genreChannel = genreChannel+"News";
                channelLang = channelLang+"eng";
                appBundle = appBundle+channelAppBundle;
                appName = appName+channelAppName;
                break;
            default:
                ISAds = true;
                break;
        }

        VOD_LIVE = VOD_LIVE+"1";


        String encodedURLUserAgent = "";
        String userAgentRequest = WebSettings.getDefaultUserAgent(context);

        System.out.println("User Agent:"+userAgentRequest);

        if(userAgentRequest.equals("")){
            userAgentRequest = "Android TV";
        }

        //Encoding the query string
        try {
            String encodedURLAppStore = URLEncoder.encode(CHANNEL_APP_STORE_URL,"UTF-8");
            String encodedURLDomain = URLEncoder.encode(DOMAIN_URL,"UTF-8");
            encodedURLUserAgent =  URLEncoder.encode(userAgentRequest,"UTF-8");

            appStore = appStore+encodedURLAppStore;
            domain = domain+encodedURLDomain;
            userAgent = userAgent+encodedURLUserAgent;

        } catch (UnsupportedEncodingException ex) {
            //ignore
        }


        System.out.println("Video Params::: "+encodedVideoParams);

        Params = encodedVideoParams;
        // setAdID, reached through setDeviceInfo, hands this Params to SaveSession, so the encoded
        // caller params are what gets saved.
        setDeviceInfo(false);
    }


    /**
     * setWidth, setHeight and setToken append to the current value instead of replacing it; e.g.
     * setWidth("720") turns "&ads.w=1920" into "&ads.w=1920720".
     */
    public void setWidth(String widthValue){

        width = width +widthValue;

    }

    public void setHeight(String heightValue){

        height = height+heightValue;

    }

    public void setToken(String tokenValue){

        token = token+tokenValue;
    }

    /**
     * This setter and those below replace the whole fragment, key prefix included, rather than
     * appending a value to it.
     */
    public void setDomain(String domainValue){
        domain = domainValue;
    }

    public void setAdID(String idValue){
        adID = idValue;
    }

    public void setCookies(String cookieValue){
        userCookie = cookieValue;
    }


    public void setMake(String makeValue){
        make = makeValue;
    }
    public void setModel(String modelValue){
        model = modelValue;
    }


    public void setOS(String osValue){
        os = osValue;
    }
    public void setOSVersion(String osVersionValue){
        osVersion = osVersionValue;
    }

    public void setIpv4(String ipv4Value){
        ipv4 = ipv4Value;
    }

    public void setIpv6(String ipv6Value){
        ipv6 = ipv6Value;
    }


    public void setAppName(String nameValue){
        appName = nameValue;
    }
    public void setAppBundle(String bundleValue){
        appBundle = bundleValue;
    }

    public void setAppStore(String appStoreValue){
        appStore = appStoreValue;
    }

    public void setChannelLang(String langChannelvalue){
        channelLang = langChannelvalue;
    }

    public void setGenreChannel(String genreValue){
        genreChannel = genreValue; // Use Genre
    }

    public void setNameNetworks(String nameNetworksValue){
        nameNetworks = nameNetworksValue;
    }

    public void setVOD_LIVE(String VOD_LIVEValue){
        VOD_LIVE = VOD_LIVEValue;
    }



    //GETTERS
    public Boolean getAdsEnabled(){
        // Reads the static flag, so the result reflects whichever instance was constructed last,
        // not necessarily this one.
        return ISAds;
    }

    /**
     * Delegates to generateQuery, which returns the stored Params unchanged; nothing is rebuilt on
     * each call.
     */
    public String getQueryURL(){

        return generateQuery();

    }



    private String generateQuery(){

        return Params;


    }




    /**
     * Runs setAdID first, so the query it saves to SaveSession is Params before this method adds
     * its fragments. Any exception from setAdID is printed and swallowed, so construction
     * continues. Then manufacturer, model and OS release are encoded into their fragments and the
     * OS is tagged Android. Only when hasParams is true are they appended to Params, in the order
     * "&ads.make=…&ads.model=…&ads.version=…&ads.os=Android".
     */
    private void setDeviceInfo(Boolean hasParams){

        try{
            setAdID();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        String encodedURLMake= "";
        String encodedURLModel= "";
        String encodedURLOSVersion= "";

        // These locals shadow the make and model fields, which is why the fragments below are
        // written through this.
        String make = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osver = Build.VERSION.RELEASE;

        //Encoding the query string
        try {
            encodedURLMake = URLEncoder.encode(make,"UTF-8");
            encodedURLModel =  URLEncoder.encode(model,"UTF-8");
            encodedURLOSVersion =  URLEncoder.encode(osver,"UTF-8");

            this.make = this.make+encodedURLMake;
            this.model = this.model+encodedURLModel;
            this.osVersion = this.osVersion+encodedURLOSVersion;

        } catch (UnsupportedEncodingException ex) {
            //ignore
        }

        this.os = this.os+"Android";

        if(hasParams){

            this.Params = this.Params+this.make+this.model+this.osVersion+this.os;
        }




    }

    /**
     * Returns the encoded manufacturer without the "&ads.make=" key; if encoding fails it returns
     * an empty string.
     */
    public String getMake(){

        String encodedURLMake= "";
        try {
            encodedURLMake = URLEncoder.encode(Build.MANUFACTURER,"UTF-8");
        } catch (UnsupportedEncodingException ex) {
            //ignore
        }
        return encodedURLMake;

    }
    /**
     * Strips parentheses before encoding, so a model such as "Box (2)" becomes "Box 2" and then
     * "Box+2".
     */
    public String getModel(){
        String modelValue = Build.MODEL;
        modelValue = modelValue.replace("(","");

        String encodedURLModel = modelValue.replace(")","");
        try {
            encodedURLModel = URLEncoder.encode(encodedURLModel,"UTF-8");
        } catch (UnsupportedEncodingException ex) {
            //ignore
        }

        return encodedURLModel;
    }
    public String getStoreURL(){
        return CHANNEL_APP_STORE_URL;
    }

    public String getStoreURLAmazon(){
        return CHANNEL_APP_STORE_URL_AMAZON;
    }

    public String getBundle(){
        return CHANNEL_BUNDLE_ID;
    }

    public String getBundleAmazon(){
        return CHANNEL_BUNDLE_ID_AMAZON;
    }


    /**
     * Returns the device's ANDROID_ID setting, or a fixed placeholder id when that setting is
     * empty.
     */
    public String getAdID(){

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String advertisingID = "";

        if(androidID.equals("")){
            advertisingID = "000-000-000-000";
        }else{
            advertisingID = androidID;
        }

        return advertisingID;

    }

    //Other params
    public void setAdID()throws Exception{

        // Appends the external IP read from SaveSession to the ip fragment, the first non-loopback
        // IPv6 address to the ipv6 fragment, and the ANDROID_ID to the idfa fragment.
        SaveSession mSessionManager =  new  SaveSession(context);

        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String advertisingID = "";

        String extIp = mSessionManager.getExternalIP();
        this.ipv4 = this.ipv4+extIp;


        advertisingID = androidID;

        this.ipv6 = this.ipv6+getLocalIpV6();

        this.adID = this.adID+advertisingID;
        if(this.adID.equals("")){
            this.adID = this.adID+"000-000-000-000";
        }

        System.out.println(this.adID);

        // Saves Params as it stands when this runs; called from setDeviceInfo, that is before any
        // device fragments are added.
        mSessionManager.saveStreamParams(this.getQueryURL());
        System.out.println("ADID::"+this.getQueryURL());


    }


    /**
     * Asks AdvertisingIdClient for the advertising id and substitutes a placeholder when the id is
     * empty; an IOException from the lookup is only printed.
     */
    private String getIDFA()throws Exception {
        String advertisingID = "";
        AdvertisingIdClient.AdInfo adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        advertisingID = adInfo.getId();

        if(advertisingID.equals("")){
            advertisingID = "000-000-000-000";
        }

        return advertisingID;
    }

    //CONSTANT
    private static final String ALLOWED_URI_CHARS = "&=";
    /**
     * Walks every interface's addresses in enumeration order and returns the first non-loopback
     * IPv4 address as text. It returns null when no such address exists or when listing the
     * interfaces throws.
     */
    private String getIpv4(){

        try {
            for (Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces(); list.hasMoreElements();) {
                NetworkInterface iface = list.nextElement();

                for (Enumeration<InetAddress> addrs = iface.getInetAddresses(); addrs.hasMoreElements();) {
                    InetAddress inetAddress = addrs.nextElement();

                    System.out.println("ip1--:" + inetAddress);
                    System.out.println("ip2--:" + inetAddress.getHostAddress());

                    // ipv4
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("IP Address " + ex.toString());

        }
        return null;
    }

    /**
     * Same walk as getIpv4 but for IPv6; for a scoped address, getHostAddress appends a "%" scope
     * suffix to the text.
     */
    private String getLocalIpV6(){

        try {
            for (Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces(); list.hasMoreElements();) {
                NetworkInterface iface = list.nextElement();

                for (Enumeration<InetAddress> addrs = iface.getInetAddresses(); addrs.hasMoreElements();) {
                    InetAddress inetAddress = addrs.nextElement();

                    System.out.println("ip1--:" + inetAddress);
                    System.out.println("ip2--:" + inetAddress.getHostAddress());

                    // ipv6
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                        String ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("IP Address " + ex.toString());

        }
        return null;
    }


}
