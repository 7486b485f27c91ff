/*
 * Bare Android application test case bound to the Application class, with no tests.
 */
package com.privotra.prodigy3;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
