-- The monitoring repository, for PostgreSQL: the meta-data that PopulatorScriptGenerator's script
-- fills, each table numbered from 1 in the order of its inserts, and the measurements that
-- DeltasCalculator and SignalComparator read, with the tables that they fill.
CREATE TABLE probe_classes (id SERIAL PRIMARY KEY, name VARCHAR(255));
CREATE TABLE probe_types (id SERIAL PRIMARY KEY, name VARCHAR(255), probe_class INT REFERENCES probe_classes);
CREATE TABLE resource_types (id SERIAL PRIMARY KEY, name VARCHAR(255), probe_type INT REFERENCES probe_types);
CREATE TABLE nodes (id SERIAL PRIMARY KEY, name VARCHAR(255), ip VARCHAR(64));
CREATE TABLE pumps (id SERIAL PRIMARY KEY, name VARCHAR(255), node INT REFERENCES nodes);
CREATE TABLE probes (id SERIAL PRIMARY KEY, name VARCHAR(255), pump INT REFERENCES pumps, probe_type INT REFERENCES probe_types);
CREATE TABLE probe_resources (id SERIAL PRIMARY KEY, probe INT REFERENCES probes, resource_type INT REFERENCES resource_types,
  resource_id INT, probed_node INT REFERENCES nodes);

-- filter_type 0: the raw samples; 1 to 7: filtered at a precision width and a sampling frequency.
CREATE TABLE measurements1 (probe_resource INT REFERENCES probe_resources, timestmp BIGINT, value DOUBLE PRECISION,
  filter_type INT, precision_width DOUBLE PRECISION, sampling_freq BIGINT);
CREATE TABLE deltas (probe_resource INT REFERENCES probe_resources, timestmp BIGINT, delta DOUBLE PRECISION);
CREATE TABLE ranges (resource_type VARCHAR(255), range DOUBLE PRECISION, delta_range DOUBLE PRECISION);
CREATE TABLE comparison (probe_resource INT REFERENCES probe_resources, precision_width DOUBLE PRECISION, sampling_freq BIGINT,
  measure VARCHAR(64), cache DOUBLE PRECISION, linear DOUBLE PRECISION, swing DOUBLE PRECISION, slide1 DOUBLE PRECISION,
  slide2 DOUBLE PRECISION, hybrid DOUBLE PRECISION, cache_linear DOUBLE PRECISION);
