-- Configuration database of the data collection server (database dcsconfig, owner dcs).
-- Load it once into an empty database; the sampler types' own tables are created by the server.

-- registry port and the agent, monitor and config passwords (column 1 port, column 4 config password)
CREATE TABLE dcsinfo (port int4, agent_password TEXT, monitor_password TEXT, config_password TEXT);
INSERT INTO dcsinfo VALUES (1098, '', '', '');

CREATE TABLE archiveinfo (last_archive int8, days_to_retain int4, backup_path TEXT, backups_to_retain int4,
	day_frequency int4, hour int4, minute int4, enabled BOOL, retain_level TEXT);

-- sampler types in the order the user gave them
CREATE TABLE samplertypes (pos int4, type TEXT NOT NULL, report_label TEXT, sampler_class TEXT, config_class TEXT,
	uibean_class TEXT, manage_jsp TEXT, create_help_url TEXT, modify_help_url TEXT, enabled BOOL);

-- the columns of SamplerConfig.saveConfig, in that order
CREATE TABLE samplers (name TEXT NOT NULL, type TEXT, class TEXT, frequency int4, host TEXT, port int4,
	username TEXT, password TEXT, description TEXT, connect_timeout int4 DEFAULT 0, read_timeout int4 DEFAULT 0,
	use_default_timeout BOOL DEFAULT true);

-- column 1 the sampler's name, column 2 the value
CREATE TABLE thresholds (name TEXT NOT NULL, value int8, label TEXT, color TEXT, action_type int4,
	trigger_target int4, sleep_after_trigger int4, email_address TEXT, email_subject TEXT, system_call TEXT, tname TEXT);

CREATE TABLE agents (name TEXT NOT NULL, description TEXT, activated BOOL);
CREATE TABLE agentsamplers (agent TEXT NOT NULL, sampler TEXT NOT NULL);

-- type 0 agent, 1 config, 2 monitor; allowed or denied; pos keeps the order
CREATE TABLE hostentries (type int4, allowed BOOL, pos int4, host TEXT);
