// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect (a connection never fails here).
package com.google.android.gms.common;

public final class ConnectionResult
{
}
