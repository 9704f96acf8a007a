// Stand-in for the JD Kepler SDK (not served by any registry): handle of an open-in-JD-app request.
package com.kepler.jd.sdk.bean;

public class KelperTask {
}
