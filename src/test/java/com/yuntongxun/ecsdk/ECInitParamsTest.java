package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECInitParamsTest {

    @Test
    public void normalAuthNeedsUserAppKeyAndToken() {
        ECInitParams params = ECInitParams.createParams();
        params.setUserid("1001");
        params.setAppKey("appkey");
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        assertFalse(params.validate());

        params.setToken("token");
        assertTrue(params.validate());

        params.reset();
        assertTrue(params.getInitParams().isEmpty());
        assertFalse(params.validate());
    }
}
