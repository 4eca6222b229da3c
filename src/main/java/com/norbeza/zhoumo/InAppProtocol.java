/*
 * Routes a Uri to a screen or to the browser, with openUri as the entry point. Links with an http
 * or https scheme get a device UUID and a session parameter and open in an external viewer. Links
 * with an inapp or xishzmq scheme go to handleHost, which picks an activity by lowercase host,
 * attaches the Uri, the title and each query pair as extras, and starts it. A null Uri or any
 * other scheme falls back to openMainActivity. Session values come from the UserSession singleton,
 * and InAppRouter.isOtherWebHost decides when no parameters are added.
 */
package com.norbeza.zhoumo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norbeza.lib.notification.NSNotification;
import com.norbeza.lib.notification.NSNotificationCenter;
import com.norbeza.lib.util.DeviceInfo;
import com.norbeza.zhoumo.session.UserSession;
import com.norbeza.zhoumo.actdetail.ActDetailActivity;
import com.norbeza.zhoumo.ui.activity.ActListActivity;
import com.norbeza.zhoumo.ui.activity.CommentActivity;
import com.norbeza.zhoumo.ui.activity.CommentDetailActivity;
import com.norbeza.zhoumo.main.MainActivity;
import com.norbeza.zhoumo.ui.activity.POIDetailActivity;
import com.norbeza.zhoumo.ui.activity.SearchActivity;
import com.norbeza.zhoumo.ui.activity.StartActivity;
import com.norbeza.zhoumo.ui.activity.TopicDetailActivity;
import com.norbeza.zhoumo.ui.activity.UserActivity;
import com.norbeza.zhoumo.ui.activity.WebViewActivity;
import com.norbeza.zhoumo.ui.fragment.ListFragment;

import app.config.InAppRouter;

public class InAppProtocol
{

    public static final String TAG = "InAppProtocol";

    public static final String EXTRA_TITLE = "title";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_INAPP = "inapp";

    public static final String SCHEME_XISHZMQ = "xishzmq";

    public static final String HOST_POI_LIST = "poilist";

    public static final String HOST_POI = "poi";

    public static final String HOST_ACT_LIST = "actlist";

    public static final String HOST_ACT = "act";

    public static final String HOST_COMMENT = "comment";

    public static final String HOST_USER = "user";

    public static final String HOST_COMMENT_DETAIL = "comment_detail";
    public static final String HOST_MESSAGE = "message";

    public static final String HOST_TOPIC_LIST = "topiclist";

    public static final String HOST_TOPIC = "topic";

    public static void openUri(Context context, Uri uri, String title)
    {
        if (uri == null)
        {
            openMainActivity(context);
            return;
        }

        String scheme = uri.getScheme();
        // The scheme check ignores case, so "HTTPS" also goes to the browser.
        if (SCHEME_HTTP.equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
        {
            uri = appendDeviceAndSession(context, uri);
            startBrowser(context, uri);
        } else if (SCHEME_INAPP.equalsIgnoreCase(scheme) || SCHEME_XISHZMQ.equalsIgnoreCase(scheme))
        {
            handleHost(context, uri, title);
        } else
        {
            openMainActivity(context);
        }
    }
    public static final String NOTIFICATION_NAME_END_START_ACTIVITY = "NOTIFICATION_NAME_END_START_ACTIVITY";
    private static void openMainActivity(Context context)
    {
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        if(MainActivity.isActive()){
        	// 如果Activity已结打开了，那么就打开Main的Activity
        	intent.setClass(context, MainActivity.class);
        }else{
        	intent.setClass(context, StartActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only when it starts an activity for the host. The return value is not read by
     * openUri.
     */
    private static boolean handleHost(Context context, Uri uri, String title)
    {
        String scheme = uri.getScheme();
        String host = uri.getHost();

        if (TextUtils.isEmpty(host))
        {
            return false;
        }

        // The host constants are lowercase, so "POI" matches HOST_POI.
        host = host.toLowerCase();
        Intent intent = null;
        if (HOST_MESSAGE.equals(host))
        {
        	intent = new Intent(context, MainActivity.class);
        	intent.putExtra("item", 3);
        }else if (HOST_POI_LIST.equals(host))
        {
            String keyword = uri.getQueryParameter("keyword");
            if (TextUtils.isEmpty(keyword))
            {
            	// With no keyword, the start notification is posted before going to the main
            	// screen. With a keyword, the search screen opens in shop-list mode.
            	postStartNotification();
            	intent = new Intent(context, MainActivity.class);
            } else
            {
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("extra_list_type", ListFragment.ListMode.SHOP_LIST);
                intent.putExtra("keyword", keyword);
            }
        } else if (HOST_ACT_LIST.equals(host))
        {
            String keyword = uri.getQueryParameter("keyword");
            if (TextUtils.isEmpty(keyword))
            {
                intent = new Intent(context, ActListActivity.class);
            } else
            {
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("extra_list_type", ListFragment.ListMode.ACT_LIST);
                intent.putExtra("keyword", keyword);
            }
        } else if (HOST_POI.equals(host))
        {
            intent = new Intent(context, POIDetailActivity.class);
        } else if (HOST_ACT.equals(host))
        {
            intent = new Intent(context, ActDetailActivity.class);
        } else if (HOST_COMMENT.equals(host))
        {
            intent = new Intent(context, CommentActivity.class);
            intent.putExtra("category", 1);
            intent.putExtra("from", 1);
        } else if (HOST_USER.equals(host))
        {
            intent = new Intent(context, UserActivity.class);
        } else if (HOST_COMMENT_DETAIL.equals(host))
        {
            intent = new Intent(context, CommentDetailActivity.class);
        } else if (HOST_TOPIC.equals(host))
        {
            // A missing id leaves intent null, so nothing is started for this host.
            String id = uri.getQueryParameter("id");
            if (id != null)
            {
                try
                {
                    intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("topic_id", Integer.parseInt(id));
                } catch (Exception e)
                {
                    Log.e(TAG, "parse id with wrong format", e);
                }
            }
        } else if (SCHEME_INAPP.equals(scheme) || SCHEME_XISHZMQ.equalsIgnoreCase(scheme)
                || SCHEME_HTTP.equals(scheme) || "https".equals(scheme))
        {
            // An unrecognized host reached from openUri opens the web view, after the same device
            // and session parameters as browser links are added.
            uri = appendDeviceAndSession(context, uri);
            intent = new Intent(context, WebViewActivity.class);
        } else
        {
            // Any remaining case falls back to the entry screen and reports false.
            openMainActivity(context);
            return false;
        }

        // Only the topic host without an id query parameter reaches here with a null intent.
        if (intent != null)
        {
            intent.putExtra("uri", uri);
            intent.putExtra(EXTRA_TITLE, title);
            putQueryExtras(uri, intent);
            context.startActivity(intent);
            return true;
        } else
        {
            return false;
        }
    }

    private static void startBrowser(Context context, Uri uri)
    {
        // When logged in, top_session is already present from appendDeviceAndSession, and this
        // leaves the Uri unchanged. Otherwise a non-empty stored session is still added here.
        uri = appendSession(uri);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    private static Uri appendSession(Uri uri)
    {
        // Adds top_session only when the Uri lacks it and isOtherWebHost reports false, so the
        // parameter is never duplicated.
        if (uri.getQueryParameter("top_session") == null && !InAppRouter.isOtherWebHost(uri))
        {
            String session = UserSession.getInstance().getTopSession();
            if (!TextUtils.isEmpty(session))
            {
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("top_session", session);
                uri = builder.build();
            }
        }
        return uri;
    }

    private static void putQueryExtras(Uri uri, Intent intent)
    {
        if (uri == null || intent == null)
        {
            return;
        }

        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query))
        {
            // Each pair becomes a String extra: "a=1&b=2" gives a="1" and b="2".
            String param[] = query.split("&");
            if (param.length != 0)
            {
                for (String p : param)
                {
                    try
                    {
                        // A pair without "=" such as "flag" throws on v[1], which is caught, so
                        // the pair is skipped. "a=1=2" stores a="1".
                        String v[] = p.split("=");
                        intent.putExtra(v[0], v[1]);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static Uri appendDeviceAndSession(Context context, Uri uri)
    {
        // Hosts flagged by isOtherWebHost get neither the UUID nor the session.
        if (InAppRouter.isOtherWebHost(uri)) return uri;
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("UUID", DeviceInfo.getDeviceUuid(context));

        if (UserSession.getInstance().isLoggedIn())
        {
            // The UUID is always added past the check above, but top_session is added only for a
            // logged-in user.
            builder.appendQueryParameter("top_session", UserSession.getInstance().getTopSession());
        }
        return builder.build();
    }
    
	/**
	 * Posts only the notification name, with no payload. The poilist branch calls it before
	 * opening the main screen.
	 */
	public static void postStartNotification() {
		NSNotification noti = new NSNotification();
		noti.name = NOTIFICATION_NAME_END_START_ACTIVITY;
		NSNotificationCenter.getInstance().postNotification(noti);
	}
}
