/*
 * Robolectric tests of local storage. DataBean settings saved through LocalDataUtils load back as
 * an equal but separate object. Text with non-ASCII characters written by JsonDataUtils reads back
 * unchanged.
 */
package com.galtedex.library.w52.hik.json;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataUtilsTest {

    @Test
    public void savesTheSettingsAndLoadsThemBack() {
        Context context = RuntimeEnvironment.getApplication();
        LocalDataUtils utils = LocalDataUtils.getInstance();
        utils.initSharedPre(context);
        utils.setContext(context);
        // When nothing has been saved yet, loadData gives null rather than a default bean.
        assertNull(utils.loadData());
        DataBean data = DataBean.getInstance();
        data.setSingleModel(false);
        data.setLowPower(true);
        data.setOpenSight(false);
        data.setSingleTime(7);
        // Replaces the second code-type entry so that the round trip also covers the nested array;
        // its text is checked below.
        data.getCodeTypeBeans()[1] = new CodeTypeBean(true, 6, 32);
        utils.saveData(data);
        DataBean loaded = utils.loadData();
        assertNotSame(data, loaded);
        // Equality of the two beans is judged by their toString output.
        assertEquals(data.toString(), loaded.toString());
        assertTrue(loaded.toString().contains("isCheck=true, min=6, max=32"));
    }

    @Test
    public void nonAsciiTextIsReadBackIntact() {
        Context context = RuntimeEnvironment.getApplication();
        String json = "{\"note\":\"\u5355\u626b \u00e9\"}";
        // saveJsonToLocal returns 0 on success.
        assertEquals(0, JsonDataUtils.saveJsonToLocal(context, json, "text.json"));
        assertEquals(json, JsonDataUtils.readJsonFile(context, "text.json"));
    }
}
