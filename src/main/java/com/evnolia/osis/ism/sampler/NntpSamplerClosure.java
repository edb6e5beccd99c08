/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.evnolia.osis.ism.sampler;

class NntpSamplerClosure {}
