package com.brirolor.wirelesstalk.util;

import android.content.Context;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.brirolor.global.bean.LicenseCode;
import com.brirolor.global.bean.Project;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.R;

import java.time.ZonedDateTime;

/**
 * 授权码检查
 */
public class CheckAuthUtil {

    /**
     * Passes only when the current project has a license code and now lies strictly after its
     * effective time and before its expiration time, the same rule as the visitor list. A missing
     * project counts as a missing code.
     *
     * @param showTip tell the user why the check failed
     */
    public static boolean checkLicenseCode(boolean showTip, Context context, BaseFragment fragment) {
        Project project = ProjectCache.get().getCurrentProject();
        LicenseCode licenseCode = project == null ? null : project.getLicenseCode();
        if (licenseCode == null) {
            if (showTip) {
                fragment.showShort(context.getString(R.string.no_license_code));
            }
            return false;
        }

        long startTime = ZonedDateTime.parse(licenseCode.getEffectiveTime()).toInstant().toEpochMilli();
        long endTime = ZonedDateTime.parse(licenseCode.getExpirationTime()).toInstant().toEpochMilli();
        long currentTime = System.currentTimeMillis();
        boolean inTime = startTime < currentTime && endTime > currentTime;
        if (!inTime && showTip) {
            fragment.showShort(context.getString(R.string.license_code_time_err));
        }
        return inTime;
    }
}
