package net.callanix.WeightLog.online;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import java.lang.reflect.Method;

import net.callanix.WeightLog.activity.ProfileActivity;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.data.dao.UserDao;
import net.callanix.WeightLog.tools.online.OnlinePreferences;
import net.callanix.restapi.RestContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dalsator.dao.UserTODao;
import dalsator.transferables.UserInfoTO;
import stubserver.StubServer;

/** Test helper: the stand-in server (started once per JVM), the trust store and a current profile. */
final class Server {

    static final String SYNC = "https://sync.example/WeightManagerServer/app/";

    /** Starts the stand-in and the launcher, which copies the trust store wmc.bks from assets. */
    static Application start() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(ProfileActivity.class).setup();
        return RuntimeEnvironment.getApplication();
    }

    static RestContext ctx(String path, String login, String password) {
        RestContext ctx = new RestContext(SYNC + path, login, password);
        ctx.setTrustStorePath(RuntimeEnvironment.getApplication().getFileStreamPath("wmc.bks").getAbsolutePath());
        return ctx;
    }

    /** Runs an IntentService on the intent a screen sent, as its worker thread would. */
    static void handle(Intent intent) throws Exception {
        Class<? extends IntentService> type = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
        IntentService service = Robolectric.buildService(type, intent).create().get();
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }

    static void createAccount(String login, String password) throws Exception {
        new UserTODao().createUser(ctx("user", login, password), new UserInfoTO());
    }

    /** A current profile, online with the given account when login is not null. */
    static User profile(String name, String login, String password) {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setName(name);
        user.setHeight(180);
        user.setSex(1);
        new UserDao(app).save(user);
        DataKeeper.newInstance(app).setCurrentUser(user);
        if (login != null) {
            OnlinePreferences prefs = new OnlinePreferences(app);
            prefs.activate(user, true);
            prefs.setUserPrefs(user, login, password);
        }
        return user;
    }
}
