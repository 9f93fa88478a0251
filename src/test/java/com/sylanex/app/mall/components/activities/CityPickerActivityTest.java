/*
 * Tests the city picker when opened from the events home and from the mall. openPicker builds the
 * picker from a given intent and waits until three city rows are rendered. tapCity then clicks the
 * rendered row whose name matches. From home, a picked city closes the picker and appears in
 * home's label. From the mall, a city without a mall is refused and the picker stays open.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CityPickerActivityTest extends AppTest {

    /**
     * Waits for exactly three rendered rows. tapCity only looks at attached children, so this wait
     * must finish first.
     */
    private CityPickerActivity_ openPicker(Intent intent) throws Exception {
        CityPickerActivity_ picker = Robolectric.buildActivity(CityPickerActivity_.class, intent).setup().get();
        RecyclerView cities = picker.findViewById(R.id.recyclerview_cities);
        await(() -> cities.getChildCount() == 3);
        return picker;
    }

    /**
     * Scans only the rows currently attached to the RecyclerView, and throws AssertionError when
     * no row has the name.
     */
    private void tapCity(CityPickerActivity_ picker, String name) {
        RecyclerView cities = picker.findViewById(R.id.recyclerview_cities);
        for (int i = 0; i < cities.getChildCount(); i++) {
            View item = cities.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.textview_cityname)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no city " + name);
    }

    // The events home's city label opens the picker; a tapped city becomes the home's city.
    @Test
    public void pickedCityBecomesHomeCity() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        TextView city = home.findViewById(R.id.textview_city);
        await(() -> "上海".equals(city.getText().toString()));
        home.findViewById(R.id.layout_leftcontainer).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CityPickerActivity_.class.getName(), intent.getComponent().getClassName());
        CityPickerActivity_ picker = openPicker(intent);
        tapCity(picker, "北京");
        assertTrue(picker.isFinishing());
        // Home's label changes asynchronously, after the picker has finished.
        await(() -> "北京".equals(city.getText().toString()));
    }

    // From the mall (source 2) a city without a mall is marked unsupported and not taken.
    @Test
    public void mallPickerRefusesCityWithoutMall() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CityPickerActivity_.class).putExtra("OpenSource", 2);
        CityPickerActivity_ picker = openPicker(intent);
        View notice = picker.findViewById(R.id.textview_cityunsupport);
        // The unsupported notice starts hidden.
        assertEquals(View.GONE, notice.getVisibility());
        tapCity(picker, "杭州");
        // Screen.withText returning the notice view itself proves the notice now shows the no-mall
        // message.
        assertEquals(notice, Screen.withText(picker.getWindow().getDecorView(), "该城市暂未开通商城，请选择其他城市"));
        assertFalse(picker.isFinishing());
    }
}
