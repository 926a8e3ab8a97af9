/*
 * Exercises NetHandler's request methods against the base class's test server, checking what
 * reaches the callbacks, the shared TYAppService fields and the event bus. Callbacks built by
 * record() store whatever they receive in one shared result slot. awaitResult() waits until the
 * slot is filled and then empties it. So each request must be awaited before the next is issued,
 * or its answer could be read as the next one's.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sdk.tysdk.TYEvent.Subscribe;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.TYEvent.ThreadMode;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.NewPayResult;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.event.YBNumberEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

/** NetHandler's own rules, against the server stand-in. */
public class NetHandlerTest extends SdkTestBase {
    /**
     * Single slot shared by every callback in a test; null means nothing has arrived yet, which is
     * why awaitResult clears it with getAndSet(null) after reading.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    /**
     * Success data and OnetError land in the same slot, so callers tell them apart by casting, and
     * a cast to the wrong type fails the test.
     */
    private <T> NewNetCallBack<T> record() {
        return new NewNetCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data);
            }

            @Override
            public void onFail(OnetError error) {
                result.set(error);
            }
        };
    }

    private Object awaitResult() {
        waitFor(() -> result.get() != null);
        return result.getAndSet(null);
    }

    @Test
    public void failuresCarryTheServerCodeAndMessage() {
        // An empty token makes the server answer code 1001 with 请先登录, and both must reach onFail
        // unchanged.
        TYAppService.token = "";
        NetHandler.getusergamemoney(record());
        OnetError error = (OnetError) awaitResult();
        assertEquals(1001, error.getCode());
        assertEquals("请先登录", error.getMsg());

        TYAppService.token = "test-token";
        // real_name 0 makes TYBPay fail with 30001; this NetCallBack delivers an ErrorMsg through
        // onInitFail, so both of its hooks write the slot.
        server.account.real_name = 0;
        NetHandler.TYBPay(null, "r", 30, "30.00", "p", "d", "", "s", "", "", 0, 0, 0, new NetCallBack() {
            @Override
            public <T> void onInitSuccess(T data) {
                result.set(data);
            }

            @Override
            public <T> void onInitFail(T data) {
                result.set(data);
            }
        });
        ErrorMsg msg = (ErrorMsg) awaitResult();
        assertEquals(30001, msg.code);
        assertEquals("未实名认证", msg.msg);

        // With the server stopped no answer comes back, and the failure still reaches onFail, with
        // code -1.
        server.stop();
        NetHandler.getPayDiscount(record());
        assertEquals(-1, ((OnetError) awaitResult()).getCode());
    }

    /**
     * Subscriber for YBNumberEvent; heard is volatile so a write from the delivering thread is
     * seen by the waiting check.
     */
    public static class BalanceListener {
        volatile boolean heard;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(YBNumberEvent event) {
            heard = true;
        }
    }

    @Test
    public void payAccountFillsTheSessionAndPostsTheBalanceEvenWithoutCallback() {
        BalanceListener subscriber = new BalanceListener();
        TYEvent.getDefault().register(subscriber);
        server.account.pay_password = "123456";
        server.account.pay_pwd_free = 1;
        // A null callback still fills the session fields and posts YBNumberEvent; the listener is
        // unregistered before the asserts so it does not outlive this test.
        NetHandler.getpayaccount(null);
        waitFor(() -> subscriber.heard);
        TYEvent.getDefault().unregister(subscriber);
        // compareTo instead of equals, because BigDecimal equals also compares scale, so 200 and
        // 200.00 would differ.
        assertEquals(0, new BigDecimal(200).compareTo(TYAppService.usermoney));
        assertEquals(0, new BigDecimal(50).compareTo(TYAppService.usertyb));
        assertEquals(0.9f, TYAppService.rate, 0.0001);
        assertEquals(1, TYAppService.hassetpaypassword);
        assertEquals(1, TYAppService.pay_pwd_free);
    }

    @Test
    public void alipayOrderGoesToPayTaskAndMessage1000OthersToTheCallback() {
        // Records message what and obj as one string, so an alipay result shows up as 1000
        // followed by the PayTask status text.
        Handler aliHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result.set(msg.what + " " + msg.obj);
            }
        };
        NetHandler.tybnewpay(null, 1, 9.5, 0, "alipay", aliHandler, 0.95, 0, record());
        String message = (String) awaitResult();
        assertTrue(message, message.startsWith("1000 resultStatus={6001}"));

        // unionpay bypasses the handler: the order reaches onSuccess as a NewPayResult whose param
        // starts with the server's cashier URL, and the slot stays empty afterwards because
        // nothing else was delivered.
        NetHandler.tybnewpay(null, 1, 9.5, 0, "unionpay", aliHandler, 0.95, 0, record());
        NewPayResult order = (NewPayResult) awaitResult();
        assertTrue(order.getPayconfig().getParam().startsWith(server.baseUrl() + "/cashier"));
        assertNull(result.get());
    }
}
