// Stand-in for the Aria download library (no registry serves Aria in this API).
package com.arialyy.aria.core.inf;

/**
 * The entity type that a DownloadListenerProxy is declared over.
 */
public abstract class AbsNormalEntity {
}
