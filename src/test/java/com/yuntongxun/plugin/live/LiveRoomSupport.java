package com.yuntongxun.plugin.live;

import static com.yuntongxun.plugin.live.LiveJobSupport.server;
import static com.yuntongxun.plugin.live.LiveJobSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.live.core.LiveService;
import com.yuntongxun.plugin.live.core.RLLiveHelper;
import com.yuntongxun.plugin.live.model.RLChannel;
import com.yuntongxun.plugin.live.server.LivePlatformServer;
import com.yuntongxun.plugin.live.ui.activity.RLLiveUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

/** What the live room tests share: a started live, entering the room as the host app does, the other party's requests. */
final class LiveRoomSupport {

    /** The logged-in user of the app leaves (RLLive.logout) and another signs in (RLLive.login). */
    static LivePlatformServer.User signIn(String account, int anchorEnabled) throws Exception {
        freshLiveService();
        if (RLLive.getEngine() != null && SDKCoreHelper.isConnected()) {
            AtomicBoolean out = new AtomicBoolean();
            RLLive.getEngine().logout(() -> out.set(true));
            waitFor(out::get);
        }
        return LiveJobSupport.login(account, anchorEnabled);
    }

    /** The process-wide LiveService as a new process has it (a room left open by an earlier test holds the old Application). */
    static void freshLiveService() throws ReflectiveOperationException {
        java.lang.reflect.Field instance = LiveService.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A live another user's app created (chat on, the given watch password, "" for a public live); its id. */
    static String liveOf(LivePlatformServer.User owner, String title, String password) {
        String created = post("live/createLive", owner, "title=" + title + "&password=" + password + "&chat=1&liveMode=1&screenMode=1");
        return JSONObject.parseObject(created).getJSONObject("data").getString("live_id");
    }

    /** Such a live, started by its owner; its id. */
    static String startedLiveOf(LivePlatformServer.User anchor, String title, String password) {
        String liveId = liveOf(anchor, title, password);
        post("live/upLive", anchor, "id=" + liveId);
        return liveId;
    }

    static <T> RLLiveHelper.OnResponseListener<T> listener(java.util.function.Consumer<T> result) {
        return new RLLiveHelper.OnResponseListener<T>() {
            @Override
            public void onRequestResult(T bean) {
                result.accept(bean);
            }

            @Override
            public boolean onRequestFailure(int errorCode, String error) {
                throw new AssertionError(errorCode + " " + error);
            }
        };
    }

    /** RLLive.startLive with the channel, then the room it opens, set up. */
    static ActivityController<RLLiveUI> enterRoom(RLChannel channel) {
        Application app = RuntimeEnvironment.getApplication();
        RLLive.getEngine().startLive(app, channel);
        return Robolectric.buildActivity(RLLiveUI.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    static ActivityController<RLLiveUI> enterRoom(String liveId) {
        RLChannel channel = new RLChannel();
        channel.setLive_id(liveId);
        return enterRoom(channel);
    }

    static Fragment fragment(RLLiveUI ui, String tag) {
        return ui.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The showing alert whose texts include the given one, or null. */
    static RXAlertDialog alertWith(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RXAlertDialog && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text)) {
                return (RXAlertDialog) dialog;
            }
        }
        return null;
    }

    /** The first view of that class in the tree, or null. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row of a list shown in one of the room's sheets whose texts include the given one, laid out; or null. */
    static View rowWith(RLLiveUI ui, String text) {
        for (Fragment sheet : ui.getSupportFragmentManager().getFragments()) {
            for (Fragment page : sheet.isAdded() ? sheet.getChildFragmentManager().getFragments() : new java.util.ArrayList<Fragment>()) {
                View list = page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
                if (list == null) {
                    continue;
                }
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, 1800);
                for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                    if (contains(((ViewGroup) list).getChildAt(i), text)) {
                        return ((ViewGroup) list).getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /** Taps a row of the plus menu popup. */
    static void clickMenu(int row) throws Exception {
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 600, 1200);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor(() -> true);
    }

    /** A request another user's app makes to the live server (form fields plus their usertoken); the answer's text. */
    static String post(String path, LivePlatformServer.User user, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write((form + "&usertoken=" + user.usertoken).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(answer);
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
