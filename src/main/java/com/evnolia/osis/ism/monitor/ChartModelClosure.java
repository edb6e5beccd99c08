/*
 * Empty package-private class with no members.
 */
package com.evnolia.osis.ism.monitor;

class ChartModelClosure {}
