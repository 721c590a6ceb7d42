package com.melvotia.shared.model;

import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * A version that compares by version semantics, e.g. 1.2 &lt; 1.10 and 1.0-rc1 &lt; 1.0. The
 * ordering is Maven's, taken from maven-artifact.
 */
@EqualsAndHashCode
public class ComparableVersion implements Comparable<ComparableVersion> {

    /**
     * Known qualifiers in ascending order; the empty one stands for a release.
     */
    public static final List<String> QUALIFIERS = List.of("alpha", "beta", "milestone", "rc", "snapshot", "", "sp");

    private final org.apache.maven.artifact.versioning.ComparableVersion version;

    public ComparableVersion(String version) {
        this.version = new org.apache.maven.artifact.versioning.ComparableVersion(version);
    }

    @Override
    public int compareTo(ComparableVersion other) {
        // A null other throws NullPointerException when its version is read.
        return version.compareTo(other.version);
    }

    @Override
    public String toString() {
        return version.toString();
    }
}
