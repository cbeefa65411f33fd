package com.mireren.gwt.widget;

import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.service.ApiEnum;
import com.mireren.gwt.service.api.TaskApi;
import com.mireren.gwt.view.activity.GuideActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.*;

import gwtstub.BackendServer;

/** Job 32: a chosen server address is the root of the very next request. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogFragmentTest {

    private BackendServer first;
    private BackendServer second;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        first = Host.backend();
        second = BackendServer.start(0);
        first.setClock(Clock.fixed(Instant.ofEpochMilli(1000), ZoneOffset.UTC));
        second.setClock(Clock.fixed(Instant.ofEpochMilli(2000), ZoneOffset.UTC));
    }

    @After
    public void tearDown() {
        first.stop();
        second.stop();
    }

    private static long serverTime() {
        return TaskApi.service.getServerTime(ApiEnum.getServerTime.getUrl()).toBlocking().single().data;
    }

    @Test
    public void choosingAnAddressMovesTheNextRequest() {
        assertEquals(1000L, serverTime());
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        SettingDialogFragment setting = SettingDialogFragment.newInstance();
        setting.show(activity.getSupportFragmentManager());
        Host.run(200);
        ((TextView) setting.getDialog().findViewById(R.id.et_submit_urls)).setText(second.getRootUrl());
        setting.getDialog().findViewById(R.id.btn_submit).performClick();
        Host.run(200);
        RecyclerView list = setting.getDialog().findViewById(R.id.recycler);
        TextView row = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(second.getRootUrl(), row.getText().toString());
        row.performClick();
        assertEquals(2000L, serverTime());
    }
}
