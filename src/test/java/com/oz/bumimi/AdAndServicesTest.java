/*
 * Robolectric tests: the ad screen, once set up and focused, sets MainActivity.adfinish to "1" and
 * closes with RESULT_OK; each of the three services is declared, starts, refuses binding and is
 * destroyed.
 */
package com.oz.bumimi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.oz.bumimi.service.FileDownloadService;
import com.oz.bumimi.service.StatusService;
import com.oz.bumimi.service.StatusService_p;
import com.oz.bumimi.ui.MainActivity;
import com.oz.bumimi.video.VideoInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The pre-roll ad screen and the three services. */
@RunWith(RobolectricTestRunner.class)
public class AdAndServicesTest {
	@Test
	public void adScreenWithNoAdReportsDoneAndCloses() {
		// Starting from "0" shows that the ad screen itself set the shared static flag to "1".
		MainActivity.adfinish = "0";
		VideoInterstitialActivity ad = Robolectric.buildActivity(VideoInterstitialActivity.class).setup()
				.windowFocusChanged(true).get();
		// Runs whatever the screen posted to the main looper before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("1", MainActivity.adfinish);
		assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void servicesAreDeclaredAndStartAndStop() throws Exception {
		for (Class<? extends Service> type : java.util.Arrays.asList(FileDownloadService.class,
				StatusService.class, StatusService_p.class)) {
			// Throws NameNotFoundException, failing the test, when the manifest lacks the service.
			RuntimeEnvironment.getApplication().getPackageManager()
					.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), type), 0);
			// startCommand(0, 1) passes no flags and start id 1.
			ServiceController<? extends Service> service = Robolectric.buildService(type).create().startCommand(0, 1);
			assertNull(service.get().onBind(new Intent()));
			service.destroy();
		}
	}
}
