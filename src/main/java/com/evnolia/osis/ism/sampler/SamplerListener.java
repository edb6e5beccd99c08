package com.evnolia.osis.ism.sampler;

import java.util.EventListener;

public interface SamplerListener extends EventListener
{
    /**
     * Gets the data from samplings.
     */
    void handleSample(SamplerEvent event);
}
