/*
 * Checks DalsaTor's console output against StubServer on localhost:8080. It creates user1 and
 * saves two weights for it, then expects main to print their count. It then expects two testUser
 * calls on one instance to print different messages.
 */
package net.callanix.WeightLog.online;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import net.callanix.restapi.RestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalsator.DalsaTor;
import dalsator.dao.DataTODao;
import dalsator.dao.UserTODao;
import dalsator.transferables.DataTO;
import dalsator.transferables.UserInfoTO;
import stubserver.StubServer;

/** DalsaTor's main, createUser and testUser against the stand-in on localhost:8080. */
@RunWith(RobolectricTestRunner.class)
public class DalsaTorTest {

    private static final String APP = "http://localhost:8080/WeightManagerServer/app/";

    /**
     * Swaps System.out for an autoflushing buffer while call runs and restores it in finally, so a
     * call that throws still gives the console back. Trimming drops the line end that println
     * adds.
     */
    private static String run(Runnable24 call) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            call.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    /**
     * A Runnable that may throw checked exceptions, so main and testUser fit as method references.
     */
    interface Runnable24 {
        void run() throws Exception;
    }

    @Test
    public void mainPrintsUser1sDataCountAndTestUserCreatesThenFindsUser3() throws Exception {
        StubServer.start();
        // The account is created first because StubServer answers 403 to datalist calls from an
        // unknown account.
        new UserTODao().createUser(new RestContext(APP + "user", "user1@mail.example", "<PASSWORD>"), new UserInfoTO());
        DataTO a = new DataTO();
        a.setUuid("dt-a");
        DataTO b = new DataTO();
        b.setUuid("dt-b");
        new DataTODao().save(new RestContext(APP + "datalist", "user1@mail.example", "<PASSWORD>"), Arrays.asList(a, b));
        // The 2 matches the two distinct uuids saved above, since StubServer keeps one weight per
        // uuid.
        assertEquals("Data count : 2", run(() -> DalsaTor.main(new String[0])));

        DalsaTor tor = new DalsaTor(null);
        // The same tor is used both times, so the first call must leave state that changes the
        // second call's message.
        assertEquals("user does not exists", run(tor::testUser));
        assertEquals("User exists and login ok", run(tor::testUser));
    }
}
