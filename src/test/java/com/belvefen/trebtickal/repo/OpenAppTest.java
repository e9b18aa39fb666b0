/*
 * Checks the first screen: five assets in asset order, each with its duration, and the ad row
 * placed at position 4, before the fifth song.
 */
package com.belvefen.trebtickal.repo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class OpenAppTest extends AppTest {

    @Test
    public void theListHoldsEveryAssetWithItsDurationAndANativeAdAtRowFour() {
        assertEquals(Arrays.asList(
                "01salam.ogg 00:03 تشغيل حفظ نغمة",
                "02fajr.ogg 00:04 تشغيل حفظ نغمة",
                "03bahr.ogg 00:05 تشغيل حفظ نغمة",
                "04layl.ogg 00:06 تشغيل حفظ نغمة",
                "إعلان",
                "05qamar.ogg 00:07 تشغيل حفظ نغمة"), rows());
    }
}
