// Stand-in for Play services' GoogleSignInStatusCodes (play-services-auth); SIGN_IN_REQUIRED comes from the served CommonStatusCodes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes extends CommonStatusCodes {

    public static final int SIGN_IN_CANCELLED = 12501;

}
