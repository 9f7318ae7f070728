package com.valbevan.vssmobile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The project's Robolectric runner. The AWS SDK brings Apache HttpClient 4.5; android-all holds a few old
 * org.apache.http classes that would shadow it inside the sandbox, so that package is left to the JVM.
 */
public class Runner extends RobolectricTestRunner {
    /**
     * JUnit builds runners through this one-argument constructor.
     */
    public Runner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // org.apache.http is loaded by the JVM, not the sandbox, so HttpClient 4.5 is used instead
        // of android-all's old classes.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
