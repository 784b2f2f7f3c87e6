-- Referential data set of the stand-in synchronization server.
-- Rows for the tables of src/main/resources/db/schema-referential.sql (run that file first: it
-- also seeds the status rows '0', '1' and 'TEMPORARY'). Plausible French fishing data.

-- Location levels: the configuration's defaults are country = 1, registration = 2 and the
-- observation screen's levels 1, 2, 3 (country, maritime district, port).
INSERT INTO location_level (id, code, name) VALUES
    (1, 'COUNTRY', 'Pays'),
    (2, 'MARITIME_DISTRICT', 'Quartier maritime'),
    (3, 'PORT', 'Port'),
    (4, 'FISHING_AREA', 'Zone de pêche');

-- Countries
INSERT INTO location (id, label, name, location_level_id, parent_location_id) VALUES
    (1, 'FRA', 'France', 1, NULL),
    (2, 'BEL', 'Belgique', 1, NULL),
    (3, 'ESP', 'Espagne', 1, NULL),
    (4, 'GBR', 'Royaume-Uni', 1, NULL),
    (5, 'NLD', 'Pays-Bas', 1, NULL);

-- Maritime districts (registration locations)
INSERT INTO location (id, label, name, location_level_id, parent_location_id) VALUES
    (10, 'BL', 'Boulogne-sur-Mer', 2, 1),
    (11, 'DK', 'Dunkerque', 2, 1),
    (12, 'CH', 'Cherbourg', 2, 1),
    (13, 'GV', 'Le Guilvinec', 2, 1),
    (14, 'LO', 'Lorient', 2, 1),
    (15, 'CC', 'Concarneau', 2, 1),
    (16, 'SN', 'Saint-Nazaire', 2, 1),
    (17, 'LS', 'Les Sables-d''Olonne', 2, 1),
    (18, 'LR', 'La Rochelle', 2, 1),
    (19, 'AC', 'Arcachon', 2, 1),
    (20, 'ST', 'Sète', 2, 1),
    (21, 'MA', 'Marseille', 2, 1),
    (22, 'BR', 'Brest', 2, 1),
    (23, 'DZ', 'Douarnenez', 2, 1),
    (30, 'O', 'Oostende', 2, 2);

-- Ports
INSERT INTO location (id, label, name, location_level_id, parent_location_id) VALUES
    (100, 'FRBOL', 'Boulogne-sur-Mer', 3, 10),
    (101, 'FRETA', 'Étaples', 3, 10),
    (102, 'FRDKK', 'Dunkerque', 3, 11),
    (103, 'FRGVL', 'Gravelines', 3, 11),
    (104, 'FRCER', 'Cherbourg', 3, 12),
    (105, 'FRGVI', 'Le Guilvinec', 3, 13),
    (106, 'FRSGU', 'Saint-Guénolé', 3, 13),
    (107, 'FRLOC', 'Loctudy', 3, 13),
    (108, 'FRLRT', 'Lorient', 3, 14),
    (109, 'FRCOC', 'Concarneau', 3, 15),
    (110, 'FRTBL', 'La Turballe', 3, 16),
    (111, 'FRLSO', 'Les Sables-d''Olonne', 3, 17),
    (112, 'FRLRH', 'La Rochelle', 3, 18),
    (113, 'FRARC', 'Arcachon', 3, 19),
    (114, 'FRSET', 'Sète', 3, 20),
    (115, 'FRMRS', 'Marseille', 3, 21),
    (116, 'FRBES', 'Brest', 3, 22),
    (117, 'FRDRZ', 'Douarnenez', 3, 23),
    (118, 'FRAUD', 'Audierne', 3, 23),
    (130, 'BEOST', 'Oostende', 3, 30);

-- Fishing areas (ICES / GFCM divisions)
INSERT INTO location (id, label, name, location_level_id, parent_location_id) VALUES
    (200, '27.4.c', 'Mer du Nord sud', 4, NULL),
    (201, '27.7.d', 'Manche Est', 4, NULL),
    (202, '27.7.e', 'Manche Ouest', 4, NULL),
    (203, '27.7.h', 'Mer Celtique sud', 4, NULL),
    (204, '27.8.a', 'Golfe de Gascogne nord', 4, NULL),
    (205, '27.8.b', 'Golfe de Gascogne centre', 4, NULL),
    (206, '37.1.2', 'Golfe du Lion', 4, NULL);

-- Regionalizations (option obsdeb.regionalization): a region naming locations of a level offers
-- only those at that level; local names replace the names when obsdeb.regionalization.showLocalNames.
INSERT INTO regionalization_item (regionalization, location_id, metier_id, local_name) VALUES
    ('Manche-Mer du Nord', 10, NULL, NULL),
    ('Manche-Mer du Nord', 11, NULL, NULL),
    ('Manche-Mer du Nord', 12, NULL, NULL),
    ('Manche-Mer du Nord', NULL, 1, NULL),
    ('Manche-Mer du Nord', NULL, 5, NULL),
    ('Manche-Mer du Nord', NULL, 6, NULL),
    ('Manche-Mer du Nord', NULL, 9, NULL),
    ('Manche-Mer du Nord', NULL, 11, NULL),
    ('Manche-Mer du Nord', NULL, 13, NULL),
    ('Bretagne Sud', 13, NULL, 'Pays bigouden'),
    ('Bretagne Sud', 14, NULL, NULL),
    ('Bretagne Sud', 15, NULL, NULL),
    ('Bretagne Sud', 23, NULL, NULL),
    ('Bretagne Sud', 105, NULL, NULL),
    ('Bretagne Sud', 106, NULL, 'Saint-Guénolé (Penmarc''h)'),
    ('Bretagne Sud', 107, NULL, NULL),
    ('Bretagne Sud', 108, NULL, NULL),
    ('Bretagne Sud', 109, NULL, NULL),
    ('Bretagne Sud', 117, NULL, NULL),
    ('Bretagne Sud', 118, NULL, NULL),
    ('Bretagne Sud', NULL, 1, NULL),
    ('Bretagne Sud', NULL, 3, NULL),
    ('Bretagne Sud', NULL, 5, NULL),
    ('Bretagne Sud', NULL, 7, NULL),
    ('Bretagne Sud', NULL, 8, NULL),
    ('Bretagne Sud', NULL, 9, NULL),
    ('Bretagne Sud', NULL, 12, NULL);

-- Persons (observers); department_code: the observers' office
INSERT INTO person (id, firstname, lastname, department_code) VALUES
    (1, 'Sophie', 'Martin', 'BL'),
    (2, 'Julien', 'Lefebvre', 'BL'),
    (3, 'Claire', 'Le Gall', 'GV'),
    (4, 'Yann', 'Le Bihan', 'GV'),
    (5, 'Marie', 'Tanguy', 'LO'),
    (6, 'Pierre', 'Dubois', 'LS'),
    (7, 'Nathalie', 'Roux', 'ST'),
    (8, 'Thomas', 'Guérin', 'LR');

-- Gears (FAO ISSCFG codes)
INSERT INTO gear (id, label, name) VALUES
    (1, 'OTB', 'Chalut de fond à panneaux'),
    (2, 'OTT', 'Chaluts jumeaux à panneaux'),
    (3, 'PTM', 'Chalut pélagique en bœuf'),
    (4, 'GNS', 'Filet maillant calé'),
    (5, 'GTR', 'Trémail'),
    (6, 'LLS', 'Palangre calée'),
    (7, 'LHP', 'Lignes à main et cannes'),
    (8, 'FPO', 'Casiers'),
    (9, 'DRB', 'Drague remorquée'),
    (10, 'PS', 'Senne tournante coulissante'),
    (11, 'SDN', 'Senne danoise');

-- Taxon groups (FAO species codes)
INSERT INTO taxon_group (id, label, name) VALUES
    (1, 'SOL', 'Sole commune'),
    (2, 'HKE', 'Merlu européen'),
    (3, 'MNZ', 'Baudroies'),
    (4, 'NEP', 'Langoustine'),
    (5, 'COD', 'Cabillaud'),
    (6, 'WHG', 'Merlan'),
    (7, 'PLE', 'Plie commune'),
    (8, 'SCE', 'Coquille Saint-Jacques'),
    (9, 'BSS', 'Bar européen'),
    (10, 'CRE', 'Tourteau'),
    (11, 'LBE', 'Homard européen'),
    (12, 'MAC', 'Maquereau commun'),
    (13, 'SQZ', 'Encornets'),
    (14, 'CTC', 'Seiche commune'),
    (15, 'HER', 'Hareng'),
    (16, 'PIL', 'Sardine commune');

-- Metiers (gear and target species)
INSERT INTO metier (id, label, name, gear_id, taxon_group_id) VALUES
    (1, 'OTB_DEF', 'Chalut de fond à panneaux - poissons démersaux', 1, NULL),
    (2, 'OTB_CEP', 'Chalut de fond à panneaux - céphalopodes', 1, 13),
    (3, 'OTT_CRU', 'Chaluts jumeaux - langoustine', 2, 4),
    (4, 'PTM_SPF', 'Chalut pélagique en bœuf - petits pélagiques', 3, 12),
    (5, 'GNS_DEF', 'Filet maillant calé - merlu', 4, 2),
    (6, 'GTR_DEF', 'Trémail - sole', 5, 1),
    (7, 'LLS_DEF', 'Palangre calée - bar', 6, 9),
    (8, 'LHP_FIF', 'Lignes à main - bar', 7, 9),
    (9, 'FPO_CRU', 'Casiers - tourteau et homard', 8, 10),
    (10, 'FPO_MOL', 'Casiers - seiche', 8, 14),
    (11, 'DRB_MOL', 'Drague - coquille Saint-Jacques', 9, 8),
    (12, 'PS_SPF', 'Senne tournante - sardine', 10, 16),
    (13, 'SDN_DEF', 'Senne danoise - poissons plats', 11, 7);

-- Temporary rows (status TEMPORARY) entered on the server until the real ones exist: the
-- temporary referentials screen exports them and replaces them by real ones
INSERT INTO person (id, firstname, lastname, department_code, status_code) VALUES
    (9, 'Observateur', 'Provisoire', NULL, 'TEMPORARY');
INSERT INTO gear (id, label, name, status_code) VALUES
    (12, 'TMP-NASSE', 'Nasse à bulots (temporaire)', 'TEMPORARY');
INSERT INTO taxon_group (id, label, name, status_code) VALUES
    (17, 'TMP-BUL', 'Bulot (temporaire)', 'TEMPORARY');

-- Fuel types
INSERT INTO fuel_type (id, label, name) VALUES
    (1, 'GO', 'Gazole'),
    (2, 'GNR', 'Gazole non routier'),
    (3, 'ESS', 'Essence'),
    (4, 'FOD', 'Fioul domestique');

-- Gradients: distance to the coast (one only for the Golfe du Lion), depth, proximity
INSERT INTO gradient (id, label, name, gradient_type, fishing_area_id, rank_order) VALUES
    (1, '0-3', 'Moins de 3 milles', 'DISTANCE_TO_COAST', NULL, 1),
    (2, '3-6', 'De 3 à 6 milles', 'DISTANCE_TO_COAST', NULL, 2),
    (3, '6-12', 'De 6 à 12 milles', 'DISTANCE_TO_COAST', NULL, 3),
    (4, '12+', 'Plus de 12 milles', 'DISTANCE_TO_COAST', NULL, 4),
    (5, 'PLAT', 'Plateau du Golfe du Lion', 'DISTANCE_TO_COAST', 206, 5),
    (10, '0-20', 'Moins de 20 m', 'DEPTH', NULL, 1),
    (11, '20-50', 'De 20 à 50 m', 'DEPTH', NULL, 2),
    (12, '50-100', 'De 50 à 100 m', 'DEPTH', NULL, 3),
    (13, '100-200', 'De 100 à 200 m', 'DEPTH', NULL, 4),
    (14, '200+', 'Plus de 200 m', 'DEPTH', NULL, 5),
    (20, 'PORT', 'Abords du port', 'PROXIMITY', NULL, 1),
    (21, 'BAIE', 'Baie ou estuaire', 'PROXIMITY', NULL, 2),
    (22, 'COT', 'Zone côtière', 'PROXIMITY', NULL, 3),
    (23, 'LARG', 'Large', 'PROXIMITY', NULL, 4);

-- Pmfms: ice and bait bought (one per unit), the qualitative parameters, gear characteristics
INSERT INTO pmfm (id, parameter_code, parameter_name, matrix_name, fraction_name, method_name, unit, pmfm_type) VALUES
    (1, 'ICE_QUANTITY', 'Quantité de glace', 'Navire', 'Sans objet', 'Déclaration', 'kg', 'NUMERICAL'),
    (2, 'ICE_QUANTITY', 'Quantité de glace', 'Navire', 'Sans objet', 'Déclaration', 'bac', 'NUMERICAL'),
    (3, 'BAIT_QUANTITY', 'Quantité d''appât', 'Navire', 'Sans objet', 'Déclaration', 'kg', 'NUMERICAL'),
    (4, 'BAIT_QUANTITY', 'Quantité d''appât', 'Navire', 'Sans objet', 'Déclaration', 'caisse', 'NUMERICAL'),
    (5, 'VESSEL_SITUATION', 'Situation du navire', 'Navire', 'Sans objet', 'Observation', NULL, 'QUALITATIVE'),
    (6, 'SALE_DISPOSAL', 'Destination de la vente', 'Capture', 'Sans objet', 'Déclaration', NULL, 'QUALITATIVE'),
    (7, 'PACKAGING', 'Conditionnement', 'Capture', 'Sans objet', 'Observation', NULL, 'QUALITATIVE'),
    (8, 'COMMERCIAL_CATEGORY', 'Catégorie commerciale', 'Capture', 'Sans objet', 'Observation', NULL, 'QUALITATIVE'),
    (10, 'MESH_SIZE', 'Maillage étiré', 'Engin', 'Sans objet', 'Mesure', 'mm', 'NUMERICAL'),
    (11, 'GEAR_LENGTH', 'Longueur de filet', 'Engin', 'Sans objet', 'Déclaration', 'm', 'NUMERICAL'),
    (12, 'HEADLINE_LENGTH', 'Longueur de la corde de dos', 'Engin', 'Sans objet', 'Déclaration', 'm', 'NUMERICAL'),
    (13, 'NET_HEIGHT', 'Hauteur de chute', 'Engin', 'Sans objet', 'Déclaration', 'm', 'NUMERICAL'),
    (14, 'HOOK_NUMBER', 'Nombre d''hameçons', 'Engin', 'Sans objet', 'Déclaration', 'nb', 'NUMERICAL'),
    (15, 'POT_NUMBER', 'Nombre de casiers', 'Engin', 'Sans objet', 'Déclaration', 'nb', 'NUMERICAL'),
    (16, 'DREDGE_WIDTH', 'Largeur de la drague', 'Engin', 'Sans objet', 'Déclaration', 'm', 'NUMERICAL');

INSERT INTO qualitative_value (id, parameter_code, label, name, rank_order) VALUES
    (1, 'VESSEL_SITUATION', 'ACT', 'En activité, débarquement observé', 1),
    (2, 'VESSEL_SITUATION', 'PORT', 'Au port, sans débarquement', 2),
    (3, 'VESSEL_SITUATION', 'MER', 'En mer', 3),
    (4, 'VESSEL_SITUATION', 'REP', 'En réparation ou carénage', 4),
    (5, 'VESSEL_SITUATION', 'DES', 'Désarmé', 5),
    (6, 'VESSEL_SITUATION', 'INC', 'Situation inconnue', 6),
    (10, 'SALE_DISPOSAL', 'CRI', 'Vente en criée', 1),
    (11, 'SALE_DISPOSAL', 'MAR', 'Vente à un mareyeur', 2),
    (12, 'SALE_DISPOSAL', 'DIR', 'Vente directe', 3),
    (13, 'SALE_DISPOSAL', 'COO', 'Vente à une coopérative', 4),
    (14, 'SALE_DISPOSAL', 'AUT', 'Autoconsommation', 5),
    (15, 'SALE_DISPOSAL', 'DON', 'Don', 6),
    (20, 'PACKAGING', 'VRAC', 'Vrac', 1),
    (21, 'PACKAGING', 'CAI', 'Caisse', 2),
    (22, 'PACKAGING', 'BAC', 'Bac', 3),
    (23, 'PACKAGING', 'CAG', 'Cagette', 4),
    (24, 'PACKAGING', 'FIL', 'Sac ou filet', 5),
    (30, 'COMMERCIAL_CATEGORY', 'E', 'Extra', 1),
    (31, 'COMMERCIAL_CATEGORY', 'A', 'Catégorie A', 2),
    (32, 'COMMERCIAL_CATEGORY', 'B', 'Catégorie B', 3),
    (33, 'COMMERCIAL_CATEGORY', 'NC', 'Non calibré', 4);

-- Gear characteristics measured by the program SIH-OBSDEB (acquisition level GEAR_PHYSICAL_FEATURES)
INSERT INTO pmfm_strategy (id, program_code, acquisition_level, gear_id, pmfm_id, rank_order) VALUES
    (1, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 1, 10, 1),
    (2, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 1, 12, 2),
    (3, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 2, 10, 1),
    (4, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 2, 12, 2),
    (5, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 4, 10, 1),
    (6, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 4, 11, 2),
    (7, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 4, 13, 3),
    (8, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 5, 10, 1),
    (9, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 5, 11, 2),
    (10, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 6, 14, 1),
    (11, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 8, 15, 1),
    (12, 'SIH-OBSDEB', 'GEAR_PHYSICAL_FEATURES', 9, 16, 1);

-- Vessel types
INSERT INTO vessel_type (id, label, name) VALUES
    (1, 'CHAL', 'Chalutier'),
    (2, 'FIL', 'Fileyeur'),
    (3, 'CAS', 'Caseyeur'),
    (4, 'LIG', 'Ligneur'),
    (5, 'DRA', 'Dragueur'),
    (6, 'SEN', 'Senneur'),
    (7, 'POLY', 'Polyvalent');

-- Vessels: code = national number, registration code = district + number, international
-- registration code = CFR. survey_types NULL: observable in every survey type.
INSERT INTO vessel (id, code, name, registration_code, int_registration_code, registration_start_date,
        registration_end_date, vessel_type_id, registration_location_id, flag_location_id,
        base_port_location_id, fpc, survey_types, status_code) VALUES
    (1, '912345', 'Notre-Dame de Boulogne', 'BL 912345', 'FRA000912345', DATE '1998-03-12', NULL, 1, 10, 1, 100, FALSE, NULL, '1'),
    (2, '918532', 'Marie-Jeanne', 'BL 918532', 'FRA000918532', DATE '2004-06-01', NULL, 2, 10, 1, 101, TRUE, NULL, '1'),
    (3, '731244', 'Les Deux Frères', 'DK 731244', 'FRA000731244', DATE '1995-01-20', NULL, 1, 11, 1, 102, FALSE, NULL, '1'),
    (4, '733019', 'Flandre', 'DK 733019', 'FRA000733019', DATE '2010-09-15', NULL, 2, 11, 1, 103, TRUE, NULL, '1'),
    (5, '644102', 'Reine des Flots', 'CH 644102', 'FRA000644102', DATE '2001-04-03', NULL, 5, 12, 1, 104, FALSE, NULL, '1'),
    (6, '925601', 'Ar Men', 'GV 925601', 'FRA000925601', DATE '1999-11-08', NULL, 1, 13, 1, 105, FALSE, NULL, '1'),
    (7, '926788', 'Bugale Breizh', 'GV 926788', 'FRA000926788', DATE '2007-02-14', NULL, 3, 13, 1, 106, TRUE, NULL, '1'),
    (8, '927410', 'Penn Ar Bed', 'GV 927410', 'FRA000927410', DATE '2012-05-30', NULL, 2, 13, 1, 107, TRUE, NULL, '1'),
    (9, '713520', 'Kerlaouen', 'LO 713520', 'FRA000713520', DATE '1993-07-19', NULL, 1, 14, 1, 108, FALSE, NULL, '1'),
    (10, '715873', 'Izel Vor', 'LO 715873', 'FRA000715873', DATE '2015-03-02', NULL, 4, 14, 1, 108, TRUE, NULL, '1'),
    (11, '632198', 'Sainte-Anne', 'CC 632198', 'FRA000632198', DATE '2003-10-10', NULL, 6, 15, 1, 109, FALSE, NULL, '1'),
    (12, '508214', 'Oiseau des Îles', 'LS 508214', 'FRA000508214', DATE '2008-08-21', NULL, 2, 17, 1, 111, TRUE, NULL, '1'),
    (13, '508977', 'Vent d''Ouest', 'LS 508977', 'FRA000508977', DATE '2000-12-05', NULL, 7, 17, 1, 111, FALSE, NULL, '1'),
    (14, '541003', 'Aunis', 'LR 541003', 'FRA000541003', DATE '2011-04-18', NULL, 4, 18, 1, 112, TRUE, NULL, '1'),
    (15, '299455', 'Le Bassin', 'AC 299455', 'FRA000299455', DATE '2006-06-06', NULL, 2, 19, 1, 113, TRUE, NULL, '1'),
    (16, '872306', 'Lou Pescadou', 'ST 872306', 'FRA000872306', DATE '1997-09-27', NULL, 6, 20, 1, 114, FALSE, NULL, '1'),
    (17, '873190', 'Saint-Pierre', 'MA 873190', 'FRA000873190', DATE '2013-01-11', NULL, 4, 21, 1, 115, TRUE, NULL, '1'),
    (18, 'BEL012345', 'Noordster', 'O.123', 'BEL000012345', DATE '2002-02-02', NULL, 1, 30, 2, 130, FALSE,
        'OBSERVATION,PHONE_SURVEY,OPPORTUNISTIC_SURVEY', '1'),
    (19, '920011', 'Ancien Gars', 'GV 920011', 'FRA000920011', DATE '1985-05-15', DATE '2019-12-31', 1, 13, 1, 105, FALSE, NULL, '0');

-- Vessel owners and ownership periods
INSERT INTO vessel_owner (id, firstname, lastname) VALUES
    (1, 'Jean', 'Caron'),
    (2, 'Michel', 'Fournier'),
    (3, 'Bernard', 'Vandamme'),
    (4, 'Patrick', 'Lemonnier'),
    (5, 'Erwan', 'Le Floc''h'),
    (6, 'Gwenaël', 'Stéphan'),
    (7, 'Loïc', 'Le Corre'),
    (8, 'Ronan', 'Kervella'),
    (9, 'Hervé', 'Guillou'),
    (10, 'Alain', 'Bernard'),
    (11, 'Christophe', 'Moreau'),
    (12, 'Didier', 'Fabre'),
    (13, 'Joseph', 'Santini'),
    (14, 'Pieter', 'Claeys'),
    (15, NULL, 'Armement Boulonnais');

INSERT INTO vessel_owner_period (vessel_id, vessel_owner_id, start_date, end_date) VALUES
    (1, 15, DATE '1998-03-12', DATE '2015-12-31'),
    (1, 1, DATE '2016-01-01', NULL),
    (2, 2, DATE '2004-06-01', NULL),
    (3, 3, DATE '1995-01-20', NULL),
    (4, 3, DATE '2010-09-15', NULL),
    (5, 4, DATE '2001-04-03', NULL),
    (6, 5, DATE '1999-11-08', NULL),
    (7, 6, DATE '2007-02-14', NULL),
    (8, 5, DATE '2012-05-30', NULL),
    (9, 7, DATE '1993-07-19', DATE '2017-06-30'),
    (9, 8, DATE '2017-07-01', NULL),
    (10, 8, DATE '2015-03-02', NULL),
    (11, 9, DATE '2003-10-10', NULL),
    (12, 10, DATE '2008-08-21', NULL),
    (13, 11, DATE '2000-12-05', NULL),
    (14, 10, DATE '2011-04-18', NULL),
    (15, 11, DATE '2006-06-06', NULL),
    (16, 12, DATE '1997-09-27', NULL),
    (17, 13, DATE '2013-01-11', NULL),
    (18, 14, DATE '2002-02-02', NULL),
    (19, 7, DATE '1985-05-15', DATE '2019-12-31');

-- Last change on the server, for every row
UPDATE status SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE location_level SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE location SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE regionalization_item SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE person SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE gear SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE taxon_group SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE metier SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE fuel_type SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE gradient SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE pmfm SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE qualitative_value SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE pmfm_strategy SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE vessel_type SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE vessel SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE vessel_owner SET update_date = TIMESTAMP '2024-01-15 10:00:00';
UPDATE vessel_owner_period SET update_date = TIMESTAMP '2024-01-15 10:00:00';
