-- Referential tables of the local database (read by ReferentialService and VesselService).
--
-- Ids are the server's ids: a referential import writes the rows with the ids the server gives.
-- Every table has update_date (the last change on the server, used by the referential import).
--
-- Status (column status_code, referencing status.code):
--   '1'         enabled  (ObsdebConfiguration.getEnableStatusCode())
--   '0'         disabled (never offered in lists)
--   'TEMPORARY' temporary referential row: temporary vessels, metiers, gears, persons and taxon
--               groups. The screens list them apart (VesselService.getTemporaryVessels(),
--               ReferentialService.getTemporaryXxx()) and replace them by real rows later.
-- Temporary rows created on this machine get NEGATIVE ids (next id = MIN(id, 0) - 1 of the
-- table), so they never collide with server ids. A temporary vessel created here also gets the
-- code 'TMP-<n>' where n = -id. Temporary rows that come from the server keep their positive id
-- and their 'TEMPORARY' status.
--
-- No foreign keys between referential tables, so an import may write the tables in any order.
-- The status rows are seeded below (MERGE, safe to rerun).
--
-- Data tables reference vessels by code (column vessel_code, or vessel_id for the id): the
-- vessel service finds every such column through INFORMATION_SCHEMA to check and replace the
-- uses of a temporary vessel, so any data table naming its column vessel_code is covered.
--
-- Location levels (location_level.code): COUNTRY, MARITIME_DISTRICT (registration location,
-- "quartier maritime"), PORT (landing locations) and FISHING_AREA. The observation screen shows
-- the levels of the configuration options obsdeb.location.level.1/2/3 (country, district, port
-- by default), the vessel form the registration level (obsdeb.location.level.registration).

CREATE TABLE IF NOT EXISTS status (
    code VARCHAR(20) NOT NULL PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    update_date TIMESTAMP
);

MERGE INTO status USING (VALUES ('0', 'Désactivé'), ('1', 'Actif'), ('TEMPORARY', 'Temporaire'))
    AS s (code, name) ON status.code = s.code
    WHEN NOT MATCHED THEN INSERT (code, name) VALUES (s.code, s.name);

CREATE TABLE IF NOT EXISTS location_level (
    id INTEGER NOT NULL PRIMARY KEY,
    code VARCHAR(40) NOT NULL,
    name VARCHAR(100) NOT NULL,
    update_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS location (
    id INTEGER NOT NULL PRIMARY KEY,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    location_level_id INTEGER NOT NULL,
    parent_location_id INTEGER,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

-- Named regionalizations (option obsdeb.regionalization): the locations and metiers a region
-- offers, with an optional local name for the location.
CREATE TABLE IF NOT EXISTS regionalization_item (
    regionalization VARCHAR(100) NOT NULL,
    location_id INTEGER,
    metier_id INTEGER,
    local_name VARCHAR(200),
    update_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS person (
    id INTEGER NOT NULL PRIMARY KEY,
    firstname VARCHAR(100),
    lastname VARCHAR(100) NOT NULL,
    department_code VARCHAR(40),
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS gear (
    id INTEGER NOT NULL PRIMARY KEY,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS taxon_group (
    id INTEGER NOT NULL PRIMARY KEY,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

-- A metier is a gear used on a target species group.
CREATE TABLE IF NOT EXISTS metier (
    id INTEGER NOT NULL PRIMARY KEY,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    gear_id INTEGER,
    taxon_group_id INTEGER,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS fuel_type (
    id INTEGER NOT NULL PRIMARY KEY,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

-- gradient_type: DISTANCE_TO_COAST, DEPTH or PROXIMITY. A distance-to-coast gradient with a
-- fishing_area_id is offered only for that fishing area, one without for every area.
CREATE TABLE IF NOT EXISTS gradient (
    id INTEGER NOT NULL PRIMARY KEY,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    gradient_type VARCHAR(40) NOT NULL,
    fishing_area_id INTEGER,
    rank_order INTEGER DEFAULT 0 NOT NULL,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

-- pmfm_type: NUMERICAL or QUALITATIVE (PmfmType).
CREATE TABLE IF NOT EXISTS pmfm (
    id INTEGER NOT NULL PRIMARY KEY,
    parameter_code VARCHAR(40) NOT NULL,
    parameter_name VARCHAR(200) NOT NULL,
    matrix_name VARCHAR(100),
    fraction_name VARCHAR(100),
    method_name VARCHAR(100),
    unit VARCHAR(40),
    pmfm_type VARCHAR(20) DEFAULT 'NUMERICAL' NOT NULL,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

-- Values of a qualitative parameter (VESSEL_SITUATION, SALE_DISPOSAL, PACKAGING...).
CREATE TABLE IF NOT EXISTS qualitative_value (
    id INTEGER NOT NULL PRIMARY KEY,
    parameter_code VARCHAR(40) NOT NULL,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    rank_order INTEGER DEFAULT 0 NOT NULL,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

-- The pmfms a program measures at an acquisition level (e.g. the gear characteristics of a
-- gear, acquisition level GEAR_PHYSICAL_FEATURES).
CREATE TABLE IF NOT EXISTS pmfm_strategy (
    id INTEGER NOT NULL PRIMARY KEY,
    program_code VARCHAR(40) NOT NULL,
    acquisition_level VARCHAR(40) NOT NULL,
    gear_id INTEGER,
    pmfm_id INTEGER NOT NULL,
    rank_order INTEGER DEFAULT 0 NOT NULL,
    update_date TIMESTAMP
);

CREATE TABLE IF NOT EXISTS vessel_type (
    id INTEGER NOT NULL PRIMARY KEY,
    label VARCHAR(40) NOT NULL,
    name VARCHAR(200) NOT NULL,
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP
);

-- code: the vessel's business key, used by the data tables (vessel_code).
-- fpc: vessel of the small coastal fleet ("FPC" search filter).
-- survey_types: comma-separated ObsdebSurveyType names the vessel can be observed in, NULL for
-- all of them.
CREATE TABLE IF NOT EXISTS vessel (
    id INTEGER NOT NULL PRIMARY KEY,
    code VARCHAR(40) NOT NULL,
    name VARCHAR(200),
    registration_code VARCHAR(40),
    int_registration_code VARCHAR(40),
    registration_start_date DATE,
    registration_end_date DATE,
    vessel_type_id INTEGER,
    registration_location_id INTEGER,
    flag_location_id INTEGER,
    base_port_location_id INTEGER,
    fpc BOOLEAN DEFAULT FALSE NOT NULL,
    survey_types VARCHAR(200),
    status_code VARCHAR(20) DEFAULT '1' NOT NULL,
    update_date TIMESTAMP,
    CONSTRAINT vessel_code_unique UNIQUE (code)
);

CREATE TABLE IF NOT EXISTS vessel_owner (
    id INTEGER NOT NULL PRIMARY KEY,
    firstname VARCHAR(100),
    lastname VARCHAR(100) NOT NULL,
    update_date TIMESTAMP
);

-- Who owned the vessel when (end_date NULL: still the owner).
CREATE TABLE IF NOT EXISTS vessel_owner_period (
    vessel_id INTEGER NOT NULL,
    vessel_owner_id INTEGER NOT NULL,
    start_date DATE NOT NULL,
    end_date DATE,
    update_date TIMESTAMP,
    PRIMARY KEY (vessel_id, vessel_owner_id, start_date)
);
