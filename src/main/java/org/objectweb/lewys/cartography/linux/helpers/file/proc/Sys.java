/*
 * Each getter reads one file of /proc/sys/kernel through Tools.openFile. Nothing is cached, so
 * every call reads the file again.
 */
package org.objectweb.lewys.cartography.linux.helpers.file.proc;

import org.objectweb.lewys.cartography.linux.helpers.Tools;

/**
 * Reads the kernel's names of /proc/sys/kernel.
 */
public class Sys {

  /**
   * The directory that every getter reads from.
   */
  private static final String KERNEL = "/proc/sys/kernel";

  public static String getHostname() {
    return Tools.openFile(KERNEL, "hostname");
  }

  public static String getDomainname() {
    return Tools.openFile(KERNEL, "domainname");
  }

  /**
   * The kernel's build, such as "#1 Thu Mar 13 17:54:28 EST 2003".
   */
  public static String getOsRelease() {
    return Tools.openFile(KERNEL, "version");
  }

  /**
   * The kernel's version, such as "2.4.20-8", as a grub entry names its kernel.
   */
  public static String getOsVersion() {
    return Tools.openFile(KERNEL, "osrelease");
  }

  public static String getOsType() {
    return Tools.openFile(KERNEL, "ostype");
  }
}
