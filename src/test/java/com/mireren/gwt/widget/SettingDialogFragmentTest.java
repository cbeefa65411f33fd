/*
 * Runs two local backends with fixed clocks, so the server time a request returns shows which one
 * answered. The test reads the time through TaskApi and opens the setting dialog by long-pressing
 * the third bottom tab of the home fragment. It then submits the second backend's root URL, picks
 * the new last row of the list and reads the time again.
 */
package com.mireren.gwt.widget;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.mireren.gwt.Host;
import com.mireren.gwt.R;
import com.mireren.gwt.service.ApiEnum;
import com.mireren.gwt.service.api.TaskApi;
import com.mireren.gwt.view.fragment.MainFragment;
import com.mireren.gwt.view.fragment.MainFragmentTest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.*;

import gwtstub.BackendServer;

/** A long press on a home tab opens the setting; a chosen server address is the root of the very next request. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogFragmentTest {

    private BackendServer first;
    private BackendServer second;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        first = Host.backend();
        second = BackendServer.start(0);
        // Fixed clocks at 1000 and 2000 ms make getServerTime return a known value for each
        // backend.
        first.setClock(Clock.fixed(Instant.ofEpochMilli(1000), ZoneOffset.UTC));
        second.setClock(Clock.fixed(Instant.ofEpochMilli(2000), ZoneOffset.UTC));
    }

    @After
    public void tearDown() {
        // Both servers are stopped after each test, whether it passed or failed.
        first.stop();
        second.stop();
    }

    private static long serverTime() {
        // Blocks for the single reply of getServerTime on the URL ApiEnum gives, and returns its
        // data.
        return TaskApi.service.getServerTime(ApiEnum.getServerTime.getUrl()).toBlocking().single().data;
    }

    @Test
    public void choosingAnAddressMovesTheNextRequest() {
        assertEquals(1000L, serverTime());
        MainFragment main = MainFragmentTest.home("", "", "");
        ((ViewGroup) Host.<CommonTabLayout>field(main, "tabBottom").getChildAt(0)).getChildAt(2).performLongClick();
        // Lets the long press open the dialog before it is looked up by its class-name tag.
        Host.run(200);
        SettingDialogFragment setting = (SettingDialogFragment) main.getActivity().getSupportFragmentManager()
                .findFragmentByTag(SettingDialogFragment.class.getName());
        ((TextView) setting.getDialog().findViewById(R.id.et_submit_urls)).setText(second.getRootUrl());
        setting.getDialog().findViewById(R.id.btn_submit).performClick();
        Host.run(200);
        RecyclerView list = setting.getDialog().findViewById(R.id.recycler);
        // The submitted address is added as the last row of the list.
        TextView row = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(second.getRootUrl(), row.getText().toString());
        // Tapping the row selects it, so the very next request goes to the second backend.
        row.performClick();
        assertEquals(2000L, serverTime());
    }
}
