/*
 * Declares no members, so it offers no behaviour to callers.
 */
package com.zendevio.util;

public class FileUtils {
}
