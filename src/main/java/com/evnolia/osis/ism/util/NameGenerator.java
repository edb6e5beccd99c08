package com.evnolia.osis.ism.util;

/**
 * Provides a mechanism for generating unique names to be used as directory names,
 * password temp files, etc.  Currently it returns the time (in milliseconds) since
 * Jan 1, 1970.
 */
public class NameGenerator {

    /**
     * Generate a unique name.  Currently it generates the name from the return value
     * of System.currentTimeMillis().
     * This is synchronized because it is possible that it will be called twice in the
     * same millisecond.
     * @return a unique name.
     */
    public static synchronized String generateUniqueName() {
        String name = Long.toString(System.currentTimeMillis());
        try {
            // Sleep 10 ms while holding the lock, so that the next call
            // sees a later time and generates a different name.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // keep the interrupt for the caller
            Thread.currentThread().interrupt();
        }

        return name;
    }

    public static void main(String argv[]) {
        for (int i = 0; i < 5; i++)
            System.out.println("Name " + (i+1) + " = " + generateUniqueName());
    }
}
