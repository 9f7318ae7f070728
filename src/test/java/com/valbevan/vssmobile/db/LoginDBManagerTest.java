package com.valbevan.vssmobile.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.valbevan.vssmobile.Runner;

/** The stored cloud account: a login keeps one account row, a logout deletes it. */
@RunWith(Runner.class)
public class LoginDBManagerTest {

    @Test
    public void loginStoresOneAccountAndLogoutDeletesIt() {
        LoginDBManager ldb = LoginDBManager.getInstance(RuntimeEnvironment.getApplication());
        ldb.deleteAccount(1);
        assertNull(ldb.getAccount(1));
        assertEquals("-1", ldb.getP2PState(1));

        ldb.updateAccount("alice", "secret");
        ldb.updateAccount("alice", "changed");
        assertArrayEquals(new String[]{"alice", "changed"}, ldb.getAccount(1));
        ldb.updateP2PState(1, "1");
        assertEquals("1", ldb.getP2PState(1));

        ldb.deleteAccount(1);
        assertNull(ldb.getAccount(1));
        assertEquals("-1", ldb.getP2PState(1));
    }
}
