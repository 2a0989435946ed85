/*
 * Exercises each DAO against StubServer over https, with RestContexts from Server.ctx that point
 * at the trust store copied when the app starts. One test walks an account through check, create,
 * update and read. It then takes weights through single and list saves, update, delete and a final
 * list, and also covers the version call, a suggestion sent without login over http and a picture
 * round trip. A second test expects five calls with a wrong password to raise SecurityException.
 * The last expects an empty trust store to make the TLS connection fail.
 */
package net.callanix.WeightLog.online;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.callanix.restapi.RestContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalsator.dao.DataTODao;
import dalsator.dao.PictureDao;
import dalsator.dao.SuggestionTODao;
import dalsator.dao.UserTODao;
import dalsator.transferables.DataTO;
import dalsator.transferables.SuggestionTO;
import dalsator.transferables.UserInfoTO;
import stubserver.StubServer;

/** The DAOs against the stand-in server, over https through the app's trust store. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test. StubServer.start skips ports already bound, so one server and its
        // accounts last for the whole JVM, and each test therefore uses its own login.
        Server.start();
    }

    /**
     * Only uuid and weight are set. StubServer keys stored weights by uuid, so a later save with
     * the same uuid replaces the earlier one.
     */
    private static DataTO weight(String uuid, float kg) {
        DataTO data = new DataTO();
        data.setUuid(uuid);
        data.setWeight(kg);
        return data;
    }

    @Test
    public void daosSaveReadUpdateAndDeleteOnTheServer() throws Exception {
        UserTODao users = new UserTODao();
        RestContext check = Server.ctx("user/check", "dao@mail.example", "pw");
        // Checked before creation. For an unknown account StubServer answers user/check with ERR
        // 02 and status 200, not 403, so exists is expected to return false rather than throw.
        assertFalse(users.exists(check));
        UserInfoTO info = new UserInfoTO();
        info.setName("Dao");
        assertTrue(users.createUser(Server.ctx("user", "dao@mail.example", "pw"), info));
        assertTrue(users.exists(check));
        info.setHeight(170);
        assertTrue(users.updateUser(Server.ctx("user", "dao@mail.example", "pw"), info));
        // GET user returns the info sent by the last PUT user, so 170 appears only if updateUser
        // reached the server.
        assertEquals(170f, users.getUser(Server.ctx("user", "dao@mail.example", "pw")).getHeight(), 0f);

        DataTODao dao = new DataTODao();
        assertTrue(dao.save(Server.ctx("data", "dao@mail.example", "pw"), weight("a", 80)));
        // The list adds b at 79 and saves a again at 81, so after it the account holds a and b.
        assertTrue(dao.save(Server.ctx("datalist", "dao@mail.example", "pw"), Arrays.asList(weight("b", 79), weight("a", 81))));
        // Replaces b's 79 with 78, matched by uuid.
        assertTrue(dao.update(Server.ctx("data", "dao@mail.example", "pw"), weight("b", 78)));
        RestContext data = Server.ctx("data", "dao@mail.example", "pw");
        assertTrue(dao.save(data, weight("c", 77)));
        // A delete needs only the uuid, so weight 0 plays no part. Trace: a 81 and c 77 are
        // removed, leaving only b at 78, which the size and value checks below confirm.
        assertTrue(dao.delete(data, weight("a", 0)));
        assertTrue(dao.delete(data, weight("c", 0)));
        List<DataTO> list = dao.getList(Server.ctx("datalist", "dao@mail.example", "pw"));
        assertEquals(1, list.size());
        assertEquals(78f, list.get(0).getWeight(), 0f);
        // Assembled with setters instead of Server.ctx, borrowing data's trust store path.
        RestContext version = new RestContext();
        version.setResource(Server.SYNC + "version");
        version.setUserName("dao@mail.example");
        version.setPassword("pw");
        version.setTrustStorePath(data.getTrustStorePath());
        // 1.0 is the fixed answer StubServer gives to GET version from a valid account.
        assertEquals("1.0", dao.getVersion(version));

        // Plain http with no credentials. StubServer accepts POST suggestion without
        // authentication and records its text field in SUGGESTIONS.
        assertTrue(new SuggestionTODao(new RestContext("http://weightlog-server.example:80/WeightManagerServer/app/suggestion"))
                .save(suggestion("more charts")));
        // Uses contains rather than the last element because SUGGESTIONS is shared by every test
        // in the JVM.
        assertTrue(StubServer.SUGGESTIONS.contains("more charts"));

        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
        // StubServer stores the body of any POST or PUT not matched earlier under its path, and
        // GET on that path returns the same bytes.
        PictureDao pictures = new PictureDao(Server.ctx("picture/dao.png", "dao@mail.example", "pw"));
        assertTrue(pictures.savePicture(picture));
        File copy = File.createTempFile("copy", ".png");
        pictures.readPicture(copy);
        // The three bytes must come back unchanged through savePicture and readPicture.
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
    }

    private static SuggestionTO suggestion(String text) {
        SuggestionTO s = new SuggestionTO();
        s.setText(text);
        return s;
    }

    @Test
    public void wrongPasswordGivesSecurityException() throws Exception {
        // The account exists with password right, so each call below, made with wrong, gets 403
        // from StubServer.
        Server.createAccount("dao403@mail.example", "right");
        List<Runnable403> calls = new ArrayList<Runnable403>();
        // For an existing account a wrong password gets 403 even on user/check, unlike the ERR 02
        // with status 200 given for an unknown one.
        calls.add(() -> new UserTODao().exists(Server.ctx("user/check", "dao403@mail.example", "wrong")));
        calls.add(() -> new UserTODao().getUser(Server.ctx("user", "dao403@mail.example", "wrong")));
        calls.add(() -> new DataTODao().getList(Server.ctx("datalist", "dao403@mail.example", "wrong")));
        calls.add(() -> new DataTODao().save(Server.ctx("data", "dao403@mail.example", "wrong"), weight("c", 1)));
        calls.add(() -> new PictureDao(Server.ctx("picture/x", "dao403@mail.example", "wrong")).readPicture(File.createTempFile("pic", "")));
        for (Runnable403 call : calls) {
            try {
                call.run();
                // Reached only if the call returned normally. The AssertionError from fail is not
                // a SecurityException, so the catch below does not swallow it.
                fail("403 accepted");
            } catch (SecurityException expected) {
            }
        }
    }

    /**
     * Lets the lambdas throw checked exceptions, such as the IOException that File.createTempFile
     * may throw.
     */
    interface Runnable403 {
        void run() throws Exception;
    }

    @Test
    public void httpsRefusesACertificateOutsideTheTrustStore() throws Exception {
        // Path and credentials don't matter: the expected failure is an SSLException from the TLS
        // layer, not StubServer's 403.
        RestContext ctx = Server.ctx("version", "x", "y");
        File empty = File.createTempFile("empty", ".bks");
        java.security.KeyStore store = java.security.KeyStore.getInstance("BKS");
        // load(null, null) initializes an empty store. KeyStore.store throws on a store that was
        // never loaded.
        store.load(null, null);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(empty)) {
            store.store(out, "wmclient".toCharArray());
        }
        // The trust store now holds no certificate at all, so the server's certificate has nothing
        // to chain to.
        ctx.setTrustStorePath(empty.getAbsolutePath());
        try {
            new DataTODao().getVersion(ctx);
            fail("untrusted certificate accepted");
        } catch (javax.net.ssl.SSLException expected) {
        }
    }
}
