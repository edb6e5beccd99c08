/*
 * Restores, saves and deletes a connection sampler's configuration by delegating each call to the
 * same-named SamplerConfig method. Before delegating, each call runs a one-time initialize step
 * guarded by a static flag.
 */
package com.evnolia.osis.ism.dcs;

import com.evnolia.osis.ism.sampler.Sampler;

import java.sql.ResultSet;

/**
 * Class responsible for restoring, saving and deleting configuration data for a connection sampler
 */
public
class ConnectionSamplerConfig extends SamplerConfig
{
	/**
	 * initialize only sets this flag, so the guard adds no other work before delegating.
	 */
	private static boolean initialized = false;

	private static void
	initialize() throws Exception
	{
		initialized = true;
	}

	public static void
	restoreConfig(Sampler sampler, ResultSet rs) throws Exception
	{
		if (!initialized)
			initialize();

		SamplerConfig.restoreConfig(sampler, rs);
	}

	public static void
	saveConfig(Sampler sampler) throws Exception
	{
		if (!initialized)
			initialize();

		SamplerConfig.saveConfig(sampler);
	}

	public static void
	deleteConfig(Sampler sampler) throws Exception
	{
		if (!initialized)
			initialize();

		SamplerConfig.deleteConfig(sampler);
	}
};
