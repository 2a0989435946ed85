/*
 * Exercises the DAO classes against a running server: each method builds a RestContext with one
 * resource address and credentials, hands it to a DataTODao or UserTODao, and prints the outcome.
 * The trust store path set through setTrustStore reaches only the contexts built in testData and
 * createUser. testUser falls through to createUser when the check call does not answer "ok". main
 * runs only the data-list read.
 */
package dalsator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.callanix.restapi.RestContext;

import dalsator.dao.DataTODao;
import dalsator.dao.UserTODao;
import dalsator.transferables.DataTO;
import dalsator.transferables.UserInfoTO;

/**
 * Provide access to the remote database.
 */
public class DalsaTor {

    private String url;
    /**
     * Stays null until setTrustStore is called, and testData and createUser pass it to their
     * contexts as it is.
     */
    private String trustStore;

    public DalsaTor(String url) {
        this.url = url;
    }

    public void setTrustStore(String trustStore) {
        this.trustStore = trustStore;
    }

    public void testGetDataList() throws Exception {
        DataTODao dataDao = new DataTODao();

        RestContext context = new RestContext("http://localhost:8080/WeightManagerServer/app/datalist", "user1@mail.example", "<PASSWORD>");

        // A reply status other than 200 or 201 surfaces as an exception from the DAO's handler
        // rather than as an empty list.
        List<DataTO> datas = dataDao.getList(context);

        System.out.println("Data count : " + datas.size());
    }

    public void testPostDataList() throws Exception {
        DataTODao dataDao = new DataTODao();

        RestContext context = new RestContext("http://192.168.1.55:8080/WeightManagerServer/app/datalist", "user2@mail.example", "mypass");

        // Test with user's data
        List<DataTO> dataList = new ArrayList<DataTO>();
        // Builds 3000 records in memory and posts them in one request; the comment is the index as
        // text and the weight is index times 0.2, so weights run 0, 0.2, 0.4 and so on up to
        // 599.8.
        for (int i = 0; i < 3000; i++) {
            DataTO data = new DataTO();
            data.setComment("" + i);
            data.setWeight(i * 0.2f);
            // Every record takes the current time, so timestamps in one run are equal or very
            // close.
            data.setDateTime(System.currentTimeMillis());
            data.setOnPeriod(0);
            try {
                dataList.add(data);
            } catch (Exception e) {
                System.out.println("I = " + i);
                throw e;
            }

        }
        dataDao.save(context, dataList);
    }

    public void testData() throws Exception {
        DataTODao dataDao = new DataTODao();

        RestContext context = new RestContext("http://192.168.1.55:8080/WeightManagerServer/app/data", "user2@mail.example", "mypass");
        context.setTrustStorePath(trustStore);

        // Test with user's data
        for (int i = 0; i < 3000; i++) {
            DataTO data = new DataTO();
            data.setComment("" + i);
            data.setWeight(i * 0.2f);
            data.setDateTime(System.currentTimeMillis());
            data.setOnPeriod(0);
            boolean save = false;
            try {
                save = dataDao.save(context, data);
            } catch (Exception e) {
                System.out.println("I = " + i);
                throw e;
            }
            if (!save) {
                break;
            }
        }
    }

    public void createUser() throws IOException {
        UserInfoTO info = new UserInfoTO();

        info.setBirthDate(1);
        info.setHeight(189);
        info.setId(22);
        info.setName("titi");
        info.setPassword("toto");
        info.setSex(1);
        info.setUnit(0);

        UserTODao dao = new UserTODao();

        RestContext context = new RestContext("http://localhost:8080/WeightManagerServer/app/user", "user3@mail.example", "toto");
        context.setTrustStorePath(trustStore);

        // A false result from the DAO is reported as an existing user; status errors arrive as
        // exceptions instead.
        if (!dao.createUser(context, info)) {
            System.out.println("User exists");
        }
    }

    public void testUser() throws IOException {
        // Test GET user
        RestContext restContext = new RestContext("http://localhost:8080/WeightManagerServer/app/user/check", "user3@mail.example", "toto");

        UserTODao restUserDao = new UserTODao();

        // The check resource counts as success only when its body is exactly "ok"; any other body
        // leads to creating the user with the same name and password.
        if (restUserDao.exists(restContext)) {
            System.out.println("User exists and login ok");
        } else {
            System.out.println("user does not exists");
            createUser();
        }

    }

    public static void main(String[] args) throws IOException, Exception {
        DalsaTor api = new DalsaTor(null);
        api.testGetDataList();
    }
}
