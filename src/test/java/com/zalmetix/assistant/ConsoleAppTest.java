package com.zalmetix.assistant;

import com.zalmetix.stubs.ClassroomConsole;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** What the app's tests against a console share: the driver, the console and the clean-up. */
public abstract class ConsoleAppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected final AppDriver driver = new AppDriver();
    protected ClassroomConsole console;

    @After
    public void stopAppAndConsole() throws Exception {
        driver.stop(console);
    }
}
