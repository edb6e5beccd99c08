package com.evnolia.osis.ism.monitor;

// Empty helper class without members.
class SummaryViewClosure {}
