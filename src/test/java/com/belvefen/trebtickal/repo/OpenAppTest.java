package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.trebtickal.tebttickelal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

    @Test
    public void theListHoldsEveryAssetWithItsDurationAndANativeAdAtRowFour() {
        Activity activity = StartApp.launch().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(StartApp.row(list, i));
        }
        assertEquals(Arrays.asList(
                "01salam.ogg 00:03 تشغيل حفظ نغمة",
                "02fajr.ogg 00:04 تشغيل حفظ نغمة",
                "03bahr.ogg 00:05 تشغيل حفظ نغمة",
                "04layl.ogg 00:06 تشغيل حفظ نغمة",
                "إعلان",
                "05qamar.ogg 00:07 تشغيل حفظ نغمة"), rows);
    }
}
