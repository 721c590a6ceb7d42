/*
 * Declares one method through which implementers return their artifact identification string.
 */
package com.melvotia.server.base.controllers;

public interface ArtifactIdentification {
    String getArtifactIdentification();
}
