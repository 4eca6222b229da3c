/*
 * Shows the settings page. After the layout is inflated, its views are bound, and when UpdateInfo
 * reports a pending update the version label is restyled to announce it. Every row click arrives
 * at one onClick, which dispatches on the view id to clear search history on a plain thread, clear
 * the image cache through an AsyncTask, show an update dialog, open other screens, share the app
 * or open the store page. ClearImageTask touches bound views after background work, so it
 * null-checks the fields that onDestroyView clears. onPageShown and onPageHidden bracket analytics
 * page tracking and set startTime and endTime for sendPageTime.
 */
package com.norbeza.zhoumo.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.norbeza.lib.network.cache.NetworkFileCache;
import android.os.AsyncTask;
import com.norbeza.lib.util.ShareUtil;
import app.util.StringUtils;
import com.norbeza.lib.util.Util;
import com.norbeza.zhoumo.Constants;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.UpdateInfo;
import com.norbeza.zhoumo.helper.LocalDataBaseHelper;
import com.norbeza.zhoumo.ui.BaseFragment;
import com.norbeza.zhoumo.ui.activity.AboutActivity;
import com.norbeza.zhoumo.ui.activity.FeedbackActivity;
import com.norbeza.zhoumo.ui.activity.SourceActivity;

public class SettingsFragment extends BaseFragment {

    /**
     * Serves as the analytics page name through getPageName and as the log tag.
     */
    public static final String TAG = "SettingsFragment";

    @InjectView(R.id.setting_update_version_info)
    TextView versionInfo;
    @InjectView(R.id.setting_clear_image_cache)
    View clearCacheView;
    @InjectView(R.id.setting_cache_space)
    TextView cacheSpace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the fragment
        // manager attaches the view itself.
        return inflater.inflate(R.layout.activity_user_settings, container ,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before versionInfo is used below, since the bound fields are null until then.
        ButterKnife.inject(this, view);

        if (UpdateInfo.hasUpdate()) {
            final UpdateInfo info = UpdateInfo.getInstance();
            versionInfo.setBackgroundResource(R.drawable.red_corners_bg);
            // 0xffffffff is opaque white in ARGB, drawn over the red background set just above.
            versionInfo.setTextColor(0xffffffff);
            versionInfo.setText("有新版本" + info.getVersionName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the three bound fields so the fragment holds no views of a destroyed layout.
        ButterKnife.reset(this);
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    public String getPageParams() {
        return null;
    }

    @OnClick({
            R.id.title_source,
            R.id.setting_receive_message,
            R.id.setting_clear_search_history,
            R.id.setting_about_us,
            R.id.setting_evaluate_us,
            R.id.setting_feedback,
            R.id.layout_check_update,
            R.id.setting_clear_image_cache,
            R.id.setting_share_app})
    public void onClick(View v){
        // Each id in the @OnClick list lands here; an id without a case falls to default and does
        // nothing.
        switch (v.getId()) {

            case R.id.setting_clear_search_history:
                // The history is cleared off the UI thread, and the toast is posted back to the UI
                // thread. A failure in clearHistory is only printed, and no toast appears.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LocalDataBaseHelper.getInstance().clearHistory();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // The activity is read after the work finishes because the fragment may
                        // have been detached while the thread ran; if so, no toast is shown.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception while making the toast is logged rather than
                                // thrown on the UI thread.
                                try {
                                    Toast.makeText(getActivity(), "清除完成，一点痕迹都没留下~", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Log.e(TAG, "Clear search history...", e);
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.setting_clear_image_cache:
                clearImageCache();
                break;

            case R.id.layout_check_update:
                // With no pending update the click does nothing.
                if (UpdateInfo.hasUpdate()) {
                    final UpdateInfo info = UpdateInfo.getInstance();
                    final String name = info.getVersionName();
                    final String size = info.getTargetSize();
                    final String notes = info.getUpdateLog();
                    // These values are read into finals now, so the dialog text and the download
                    // button use the same snapshot.
                    final UpdateResponse response = info.getResponse();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("下载" + name);
                    // The three %s slots are filled in order with name, size and notes.
                    String msg = "最新版本:%s\n新版本大小:%s\n\n更新内容:\n%s";
                    builder.setMessage(String.format(msg, name, size, notes));
                    builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UmengUpdateAgent.startDownload(getActivity(), response);
                            // UpdateInfo is cleared only when the download is started from this
                            // button; choosing the negative button keeps it.
                            UpdateInfo.clear();
                        }
                    });
                    builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button only closes the dialog.
                            return;
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.setting_feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.title_source:
                startActivity(new Intent(getActivity(), SourceActivity.class));
                break;
            case R.id.setting_about_us:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.setting_share_app:
                // Only the app share link is passed; the other arguments are null or 0.
                ShareUtil.startShareDialog(getActivity(), null, null, Constants.SHARE_APP_LINK, 0L, null, null, null);
                break;
            case R.id.setting_evaluate_us:
                // The market URI uses this app's own package name, so the store opens on this
                // app's page.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationInfo().packageName);
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                // only open the store page when an app can handle it
                if(getActivity().getPackageManager().queryIntentActivities(goMarket, 0).size() > 0) {
                    startActivity(goMarket);
                }
                break;
            default:
                break;
        }
    }

    private void clearImageCache() {
        // A new task is made on each click, because an AsyncTask instance can be executed only
        // once.
        new ClearImageTask().execute();
    }

    class ClearImageTask extends AsyncTask {
        /**
         * Set only when clearCache returns without throwing; onPostExecute reads it to decide
         * whether to reset the size label.
         */
        private boolean cleared;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling the row blocks a second clear while this one runs; onPostExecute enables
            // it again.
            clearCacheView.setEnabled(false);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The message chosen here becomes the toast text. Any exception selects the retry
            // message instead of failing the task.
            String msg;
            try {
                NetworkFileCache.getInstance().clearCache();
                cleared = true;
                msg = "清除完成，一点痕迹都没留下~";
            } catch (Exception e) {
                msg = "清理未完成，再来一次！！";
            }
            return msg;
        }

        @Override
        protected void onPostExecute(Object o) {
            // These checks are needed because the view may have been destroyed, and the fields
            // nulled by ButterKnife.reset, while the task ran.
            if (clearCacheView != null) {
                clearCacheView.setEnabled(true);
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), (String) o, Toast.LENGTH_SHORT).show();
            }
            // The label is set to "0M" directly, without measuring again, once the clear is done.
            if (cleared && cacheSpace != null) {
                cacheSpace.setText("0M");
            }
        }
    }

    /**
     * Reads the cache size off the UI thread and shows it in megabytes through
     * StringUtils.formatFileSize.
     */
    class GetImageCacheSpace extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            // Runs off the UI thread; the result is shown by onPostExecute on the UI thread.
            return Util.getCacheSize();
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            cacheSpace.setText(StringUtils.formatFileSize(aLong));
        }
    }

    /**
     * Each call starts a fresh task, so the label shows the size at the time of the call.
     */
    public void loadCacheSpace() {
        new GetImageCacheSpace().execute();
    }

    @Override
    public void onPageShown() {
        super.onPageShown();

        try{
            // An analytics failure is logged so it cannot stop the page from being shown.
            MobclickAgent.onPageStart(getPageName());
        }catch(Exception e){
            Log.e(getPageName(),"onPageStart",e);
        }

        // Together with endTime in onPageHidden, this bounds the visit reported by sendPageTime.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();

        try{
            // As in onPageShown, an analytics failure is only logged.
            MobclickAgent.onPageEnd(getPageName());
        }catch(Exception e){
            Log.e(getPageName(),"onPageEnd",e);
        }

        // The end time must be set before sendPageTime reads it.
        endTime = System.currentTimeMillis();
        sendPageTime();
    }
}
