package com.evmero.hband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.standin.StartApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A walk from the start (StartApp), as a user: set up as a woman without an account or the scan (offline), then
 * Mine's scan later, the band picked and bound (online) and the women's question answered, then the home's women
 * card: the women's settings saved, and saved again from the calendar's last period.
 */
public class LaunchModeWalkTest {
    private static final String STEPS = "offline;wait:2500;tap:login_privacy_img;tap:login_tv_signup_otherway;"
            + "tap:button1;wait:1000;tap:keepbg_img_next;wait:500;tap:register_skin_color_3;tap:registerskin_img_next;"
            + "wait:500;tap:registerinfo_sex_f;tap:registerinfo_img_next;wait:500;tap:registerinfo_women_skipimg;wait:500;"
            + "tap:registerformat_img_next;wait:500;tap:register_perdata_img_next;wait:500;tap:register_goal_img_next;"
            + "wait:2000;tap:permission_scan;wait:1000;tap:head_img_right_tv;wait:3000;text:Mine;wait:500;"
            + "item:fragment_setting_list=1;wait:8000;item:bleconnect_itemsRecyclerView=0;wait:8000;online;tap:button1;"
            + "wait:20000;tap:button1;wait:2000;text:Home;wait:2000;tap:fgm_detail_nodata;wait:1500;"
            + "item:settinginfo_women=1;wait:500;tap:button1;wait:1000;tap:registerinfo_skip_women_menses;wait:2000;"
            + "tap:women_detail_setting_laster_mense;wait:1500;item:settinginfo_women=1;wait:1000;"
            + "tap:registerinfo_skip_women_menses;wait:2000;back;wait:1000";
    private static Result walk;
    private static File screens;
    /** The screens shown, in order, a screen saved again in a row counted once. */
    private static final List<String> shown = new ArrayList<>();

    @BeforeClass
    public static void walk() throws Exception {
        screens = Files.createTempDirectory("walk").toFile();
        System.setProperty("screens", screens.getPath());
        System.setProperty("steps", STEPS);
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            walk = new JUnitCore().run(StartApp.class);
        } finally {
            System.setOut(out);
            System.clearProperty("screens");
            System.clearProperty("steps");
        }
        out.print(seen);
        for (String line : seen.toString().split("\n")) {
            if (!line.startsWith("screen ")) continue;
            String name = line.substring(line.indexOf('-') + 1).trim();
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(name)) shown.add(name);
        }
    }

    /** Save in the women's settings opened from the calendar returns to that one calendar: back leaves it. */
    @Test
    public void womenSettingsSaveReturnsToTheOneCalendar() {
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, List.of("SettingPerMensesActivity",
                "WomenDetailActivity", "SettingPerWomenActivity", "SettingPerMensesActivity", "WomenDetailActivity",
                "MainActivity")) >= 0);
    }

    /** The band bound from a later scan: the scan screen closes onto the main screen, whose bind question is answered. */
    @Test
    public void scanLaterBindShowsTheBindQuestion() throws Exception {
        assertTrue(walk.getFailures().toString(), walk.wasSuccessful());
        assertEquals("MainActivity", shown.get(shown.indexOf("BleScanActivity") + 1));
        boolean asked = false;
        for (File f : screens.listFiles((d, n) -> n.endsWith("-MainActivity-dialog.txt"))) {
            asked |= Files.readString(f.toPath()).contains("Bind this band to your account?");
        }
        assertTrue(asked);
    }
}
