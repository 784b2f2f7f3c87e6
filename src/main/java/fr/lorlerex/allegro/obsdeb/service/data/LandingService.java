/*
 * Reads and writes what a fishing trip landed, over JDBC: landed catches, landed packets with
 * their sampled weights and composition, the overall sale with its lines, and the overall expense.
 * Reads turn rows into DTOs. Referential ids are resolved through a ReferentialResolver made per
 * call, and effort lines are taken from the caller's list. Each save runs in one ActivityJdbc
 * transaction, loads the stored rows, then inserts, updates or deletes until they match the given
 * DTOs, and writes the new ids back into them. Stored and given values are compared after
 * normalize turns every number into a double. Sale lines follow the catch totals by taxon group
 * and category, which getCatchTotals builds for getOverallSale and updateSalesByFishingTrip.
 */
package fr.lorlerex.allegro.obsdeb.service.data;

import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.getDouble;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.id;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.insert;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.list;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.now;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.single;
import static fr.lorlerex.allegro.obsdeb.service.data.ActivityJdbc.update;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.getInteger;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.ExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FluidExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.FuelExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.expenses.GenericOverallExpenseDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.OverallSaleDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SaleDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * What was landed from a fishing trip (schema-activity.sql): the landed catches (per effort
 * line), the landed packets with their sampled weights and composition, and the overall sale with
 * its sale lines (one or more per taxon group and catch category of the catches), and the
 * overall expense of the trip.
 */
public class LandingService {

    /**
     * Shared by getOverallSale and saveOverallSale. saveOverallSale splits it on commas and reads
     * each column by name into a 16-slot array (id, 14 values, rank_order). Adding a column here
     * also means resizing that array and extending the DTO value list and both the INSERT and the
     * UPDATE, all in the same order.
     */
    private static final String SALE_COLUMNS = "id, taxon_group_id, category_id, disposal_id, ratio, computed_ratio,"
            + " weight, computed_weight, individual_number, average_price, computed_average_price, average_packaging_price,"
            + " computed_average_packaging_price, total_price, computed_total_price";

    /**
     * Looked up through the service locator on every call; the save methods use it to mark the
     * trip dirty.
     */
    protected FishingTripService getFishingTripService() {
        return ObsdebServiceLocator.instance().getFishingTripService();
    }

    /** The landing (observed vessel of a survey) a fishing trip hangs on, null when none. */
    public Integer getLandingIdByFishingTripId(Integer fishingTripId) {
        // A null id returns null without querying.
        if (fishingTripId == null) {
            return null;
        }
        // The trip's own landing_id link is tried first.
        Integer landingId = single("SELECT landing_id FROM fishing_trip WHERE id = ?",
                rs -> getInteger(rs, "landing_id"), fishingTripId);
        if (landingId == null) {
            // When the trip has no direct link, the landing is matched on the trip's observed
            // location and vessel code; if that finds no row either, null is returned.
            landingId = single("SELECT l.id FROM landing l JOIN fishing_trip ft"
                    + " ON ft.observed_location_id = l.observed_location_id AND ft.vessel_code = l.vessel_code"
                    + " WHERE ft.id = ?", rs -> rs.getInt(1), fishingTripId);
        }
        return landingId;
    }

    // ------------------------------------------------------------------ catches

    /** The landed catches of the trip, each with its effort line (one of the given ones). */
    public List<LandedCatchDTO> getLandedCatches(Integer fishingTripId, List<? extends FishingOperationGroupDTO> groups) {
        // No trip means no catches: an empty mutable list is returned, not null.
        if (fishingTripId == null) {
            return new ArrayList<>();
        }
        // One resolver per call serves the referential lookups of every row.
        ReferentialResolver resolver = new ReferentialResolver();
        // Ordered by rank_order with id as tiebreak, which is the order in which saveLandedCatches
        // writes the ranks.
        return list("SELECT id, operation_group_id, taxon_group_id, category_id, weight, individual_number"
                + " FROM landed_catch WHERE fishing_trip_id = ? ORDER BY rank_order, id", rs -> {
            LandedCatchDTO bean = ObsdebBeanFactory.newLandedCatchDTO();
            bean.setId(rs.getInt("id"));
            // The effort line is looked up by id in the given groups. An id not among them, or a
            // null groups list, leaves the catch without an effort line.
            bean.setOperationGroup(findById(groups, getInteger(rs, "operation_group_id")));
            bean.setTaxonGroup(resolver.taxonGroup(getInteger(rs, "taxon_group_id")));
            bean.setCategory(resolver.qualitativeValue(getInteger(rs, "category_id")));
            bean.setWeight(getDouble(rs, "weight"));
            bean.setNumber(getInteger(rs, "individual_number"));
            return bean;
        }, fishingTripId);
    }

    /**
     * Makes the landed catches of the trip be the given ones (new ones created, the others
     * updated, those not given deleted); the catches get their ids.
     *
     * @return true when something changed
     */
    public boolean saveLandedCatches(Integer fishingTripId, List<? extends LandedCatchDTO> catches) {
        return ActivityJdbc.inTransaction(connection -> {
            // Stored rows keyed by id, each kept as [operation group, taxon group, category,
            // weight, number, rank_order], so the first five line up with the values list built
            // for each catch below.
            Map<Integer, List<Object>> stored = new HashMap<>();
            for (Object[] row : list("SELECT id, operation_group_id, taxon_group_id, category_id, weight, individual_number"
                    + ", rank_order FROM landed_catch WHERE fishing_trip_id = ?", rs -> new Object[]{rs.getInt("id"),
                    getInteger(rs, "operation_group_id"), getInteger(rs, "taxon_group_id"), getInteger(rs, "category_id"),
                    getDouble(rs, "weight"), getInteger(rs, "individual_number"), getInteger(rs, "rank_order")}, fishingTripId)) {
                // The id becomes the key, and the other six fields are kept as a list view for the
                // comparison below.
                stored.put((Integer) row[0], Arrays.asList(row).subList(1, row.length));
            }
            boolean changed = false;
            // The rank is the catch's position in the given list and counts new and existing
            // catches alike, so the stored rank_order follows the list order.
            int rank = 0;
            List<Integer> kept = new ArrayList<>();
            for (LandedCatchDTO landedCatch : catches) {
                List<Object> values = Arrays.asList(id(landedCatch.getOperationGroup()), id(landedCatch.getTaxonGroup()),
                        id(landedCatch.getCategory()), landedCatch.getWeight(), landedCatch.getNumber());
                // A catch with no id, or with an id not stored for this trip, is inserted and
                // takes the generated id.
                if (landedCatch.getId() == null || !stored.containsKey(landedCatch.getId())) {
                    landedCatch.setId(insert("INSERT INTO landed_catch (fishing_trip_id, operation_group_id, taxon_group_id,"
                                    + " category_id, weight, individual_number, rank_order, update_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                            fishingTripId, values.get(0), values.get(1), values.get(2), values.get(3), values.get(4), rank, now()));
                    changed = true;
                } else if (!sameValues(stored.get(landedCatch.getId()).subList(0, values.size()), values)
                        || !Objects.equals(stored.get(landedCatch.getId()).get(values.size()), rank)) {
                    // Reached when the values or the rank differ. Values are compared through
                    // normalize, so a stored Integer 3 and a given Double 3.0 count as equal. An
                    // otherwise unchanged catch that moved from position 2 to 1 is rewritten just
                    // for its rank.
                    update("UPDATE landed_catch SET operation_group_id = ?, taxon_group_id = ?, category_id = ?, weight = ?,"
                                    + " individual_number = ?, rank_order = ?, update_date = ? WHERE id = ?",
                            values.get(0), values.get(1), values.get(2), values.get(3), values.get(4), rank, now(),
                            landedCatch.getId());
                    changed = true;
                }
                rank++;
                // Ids are collected after any insert, so newly created catches count as kept.
                kept.add(landedCatch.getId());
            }
            // Any stored catch whose id is not among the given ones is deleted; an empty list
            // deletes every catch of the trip.
            for (Integer storedId : stored.keySet()) {
                if (!kept.contains(storedId)) {
                    update("DELETE FROM landed_catch WHERE id = ?", storedId);
                    changed = true;
                }
            }
            // The trip is marked dirty only when a row was inserted, updated or deleted.
            if (changed) {
                getFishingTripService().setDirty(fishingTripId);
            }
            return changed;
        });
    }

    // ------------------------------------------------------------------ packets

    /** The landed packets of the trip (by rank order), each with its effort line. */
    public List<LandedPacketDTO> getLandedPackets(Integer fishingTripId, List<? extends FishingOperationGroupDTO> groups) {
        if (fishingTripId == null) {
            return new ArrayList<>();
        }
        ReferentialResolver resolver = new ReferentialResolver();
        // Ordered by rank_order only. Unlike catches, a packet's rank is its own rankOrder
        // property, not its list position.
        List<LandedPacketDTO> packets = list("SELECT id, operation_group_id, rank_order, packet_number, weight,"
                + " computed_weight FROM landed_packet WHERE fishing_trip_id = ? ORDER BY rank_order", rs -> {
            LandedPacketDTO bean = ObsdebBeanFactory.newLandedPacketDTO();
            bean.setId(rs.getInt("id"));
            bean.setOperationGroup(findById(groups, getInteger(rs, "operation_group_id")));
            bean.setRankOrder(rs.getInt("rank_order"));
            bean.setNumber(getInteger(rs, "packet_number"));
            bean.setWeight(getDouble(rs, "weight"));
            bean.setComputedWeight(getDouble(rs, "computed_weight"));
            return bean;
        }, fishingTripId);
        // Sampled weights and composition are fetched with two queries per packet.
        for (LandedPacketDTO packet : packets) {
            // Wrapped in new ArrayLists so each packet gets lists of its own.
            packet.setSampledWeights(new ArrayList<>(list(
                    "SELECT weight FROM landed_packet_sampled_weight WHERE packet_id = ? ORDER BY rank_order",
                    rs -> rs.getDouble(1), packet.getId())));
            packet.setComposition(new ArrayList<>(list(
                    "SELECT id, taxon_group_id, ratio FROM packet_composition WHERE packet_id = ? ORDER BY rank_order, id", rs -> {
                        PacketCompositionDTO composition = ObsdebBeanFactory.newPacketCompositionDTO();
                        composition.setId(rs.getInt("id"));
                        composition.setTaxonGroup(resolver.taxonGroup(getInteger(rs, "taxon_group_id")));
                        composition.setRatio(getDouble(rs, "ratio"));
                        return composition;
                    }, packet.getId())));
        }
        return packets;
    }

    /**
     * Makes the landed packets of the trip be the given ones (with their sampled weights and
     * composition); those not given are deleted.
     *
     * @return the packets of the trip as now stored
     */
    public List<LandedPacketDTO> saveLandedPackets(Integer fishingTripId, List<? extends LandedPacketDTO> packets,
                                                   List<? extends FishingOperationGroupDTO> groups) {
        // The transaction's result is ignored; the method returns the packets read back
        // afterwards.
        ActivityJdbc.inTransaction(connection -> {
            List<Integer> storedIds = list("SELECT id FROM landed_packet WHERE fishing_trip_id = ?", rs -> rs.getInt(1),
                    fishingTripId);
            List<Integer> kept = new ArrayList<>();
            for (LandedPacketDTO packet : packets) {
                Integer packetId = packet.getId();
                // As with catches, a missing id or one not stored for this trip means an insert.
                if (packetId == null || !storedIds.contains(packetId)) {
                    packetId = insert("INSERT INTO landed_packet (fishing_trip_id, operation_group_id, rank_order, packet_number,"
                                    + " weight, computed_weight, update_date) VALUES (?, ?, ?, ?, ?, ?, ?)",
                            fishingTripId, id(packet.getOperationGroup()), packet.getRankOrder(), packet.getNumber(),
                            packet.getWeight(), packet.getComputedWeight(), now());
                    packet.setId(packetId);
                } else {
                    update("UPDATE landed_packet SET operation_group_id = ?, rank_order = ?, packet_number = ?, weight = ?,"
                                    + " computed_weight = ?, update_date = ? WHERE id = ?",
                            id(packet.getOperationGroup()), packet.getRankOrder(), packet.getNumber(), packet.getWeight(),
                            packet.getComputedWeight(), now(), packetId);
                    // An existing packet's sampled weights and composition are deleted here and
                    // all inserted again below, so the given lists replace the stored ones
                    // outright. A new packet has nothing to delete.
                    update("DELETE FROM landed_packet_sampled_weight WHERE packet_id = ?", packetId);
                    update("DELETE FROM packet_composition WHERE packet_id = ?", packetId);
                }
                // Sampled weights are ranked by position among the non-null ones: [1.5, null, 2.0]
                // is stored as 1.5 at rank 0 and 2.0 at rank 1.
                int rank = 0;
                if (packet.getSampledWeights() != null) {
                    for (Double weight : packet.getSampledWeights()) {
                        if (weight != null) {
                            update("INSERT INTO landed_packet_sampled_weight (packet_id, rank_order, weight) VALUES (?, ?, ?)",
                                    packetId, rank++, weight);
                        }
                    }
                }
                rank = 0;
                if (packet.getComposition() != null) {
                    for (PacketCompositionDTO composition : packet.getComposition()) {
                        // Every composition line is inserted afresh and gets a new id, even one
                        // that already had an id; getLandedPackets reads them back in this rank
                        // order.
                        composition.setId(insert("INSERT INTO packet_composition (packet_id, taxon_group_id, ratio, rank_order)"
                                + " VALUES (?, ?, ?, ?)", packetId, id(composition.getTaxonGroup()), composition.getRatio(), rank++));
                    }
                }
                kept.add(packetId);
            }
            // Stored packets left out of the given list are deleted.
            for (Integer storedId : storedIds) {
                if (!kept.contains(storedId)) {
                    update("DELETE FROM landed_packet WHERE id = ?", storedId);
                }
            }
            // Unlike the other saves, this one marks the trip dirty even when nothing differed.
            getFishingTripService().setDirty(fishingTripId);
            return null;
        });
        // Returns fresh beans read from the database and matched to the given groups. Of the given
        // packets, only their ids are updated.
        return getLandedPackets(fishingTripId, groups);
    }

    // ------------------------------------------------------------------ sales

    /**
     * The overall sale of the trip with its sale lines, null when the trip has none. Each line
     * gets the catch weight and number of its taxon group and category (sums of the trip's
     * catches) and the weight or ratio computed from the other one.
     */
    public OverallSaleDTO getOverallSale(Integer fishingTripId) {
        if (fishingTripId == null) {
            return null;
        }
        // auction_sales is read with getBoolean, which yields false for SQL NULL, as in an overall
        // sale created by updateSalesByFishingTrip.
        OverallSaleDTO overallSale = single("SELECT id, auction_sales, overall_expected_sales FROM overall_sale"
                + " WHERE fishing_trip_id = ?", rs -> {
            OverallSaleDTO bean = ObsdebBeanFactory.newOverallSaleDTO();
            bean.setId(rs.getInt("id"));
            bean.setAuctionSales(rs.getBoolean("auction_sales"));
            bean.setOverallExpectedSales(getDouble(rs, "overall_expected_sales"));
            return bean;
        }, fishingTripId);
        // A trip without an overall sale gives null, not an empty sale.
        if (overallSale == null) {
            return null;
        }
        // Totals are computed once and looked up for each line by [taxon group id, category id]. A
        // line with no matching catches keeps a null catch weight and number.
        Map<List<Integer>, double[]> catchTotals = getCatchTotals(fishingTripId);
        ReferentialResolver resolver = new ReferentialResolver();
        // Lines are read in rank order with id as tiebreak, the order in which saveOverallSale
        // writes ranks.
        List<SaleDTO> sales = list("SELECT " + SALE_COLUMNS + " FROM sale WHERE overall_sale_id = ? ORDER BY rank_order, id", rs -> {
            SaleDTO sale = ObsdebBeanFactory.newSaleDTO();
            sale.setId(rs.getInt("id"));
            Integer taxonGroupId = getInteger(rs, "taxon_group_id");
            Integer categoryId = getInteger(rs, "category_id");
            sale.setTaxonGroup(resolver.taxonGroup(taxonGroupId));
            sale.setCategory(resolver.qualitativeValue(categoryId));
            sale.setDisposal(resolver.qualitativeValue(getInteger(rs, "disposal_id")));
            sale.setRatio(getDouble(rs, "ratio"));
            sale.setComputedRatio(getDouble(rs, "computed_ratio"));
            sale.setWeight(getDouble(rs, "weight"));
            sale.setComputedWeight(getDouble(rs, "computed_weight"));
            sale.setNumber(getInteger(rs, "individual_number"));
            sale.setAveragePrice(getDouble(rs, "average_price"));
            sale.setComputedAveragePrice(getDouble(rs, "computed_average_price"));
            sale.setAveragePackagingPrice(getDouble(rs, "average_packaging_price"));
            sale.setComputedAveragePackagingPrice(getDouble(rs, "computed_average_packaging_price"));
            sale.setTotalPrice(getDouble(rs, "total_price"));
            sale.setComputedTotalPrice(getDouble(rs, "computed_total_price"));
            // Arrays.asList gives a key whose equals compares elements, nulls included, so the
            // [taxon group, category] pair of a line matches the key built from the catches.
            double[] totals = catchTotals.get(Arrays.asList(taxonGroupId, categoryId));
            if (totals != null) {
                // NaN means none of that pair's catches had a value, so the line gets null instead
                // of 0; the number sum is cast back to int.
                sale.setCatchWeight(Double.isNaN(totals[0]) ? null : totals[0]);
                sale.setCatchNumber(Double.isNaN(totals[1]) ? null : (int) totals[1]);
            }
            // the catch may have changed since the line was saved
            if (sale.getRatio() != null) {
                // An entered ratio takes precedence: the weight is computed from it and the
                // current catch weight. Only when no ratio was entered is the ratio computed from
                // the entered weight. A line with neither keeps its stored computed values.
                sale.setComputedWeight(ObsdebEntities.calculateWeight(sale.getRatio(), sale.getCatchWeight()));
            } else if (sale.getWeight() != null) {
                sale.setComputedRatio(ObsdebEntities.calculateRatio(sale.getWeight(), sale.getCatchWeight()));
            }
            return sale;
        }, overallSale.getId());
        overallSale.setSales(sales);
        return overallSale;
    }

    /**
     * Creates or updates the overall sale of the trip and makes its sale lines be the given ones;
     * the overall sale gets its id.
     *
     * @return true when something changed
     */
    public boolean saveOverallSale(Integer fishingTripId, OverallSaleDTO overallSale) {
        return ActivityJdbc.inTransaction(connection -> {
            // The stored header as [id, auction_sales, overall_expected_sales], or null when the
            // trip has no overall sale yet.
            Object[] stored = single("SELECT id, auction_sales, overall_expected_sales FROM overall_sale WHERE fishing_trip_id = ?",
                    rs -> new Object[]{rs.getInt("id"), rs.getBoolean("auction_sales"), getDouble(rs, "overall_expected_sales")},
                    fishingTripId);
            boolean changed = false;
            Integer overallSaleId;
            if (stored == null) {
                overallSaleId = insert("INSERT INTO overall_sale (fishing_trip_id, auction_sales, overall_expected_sales, update_date)"
                        + " VALUES (?, ?, ?, ?)", fishingTripId, overallSale.isAuctionSales(), overallSale.getOverallExpectedSales(), now());
                changed = true;
            } else {
                overallSaleId = (Integer) stored[0];
                // The header is rewritten only when the auction flag or the expected sales differ.
                if (!Objects.equals(stored[1], overallSale.isAuctionSales())
                        || !Objects.equals(stored[2], overallSale.getOverallExpectedSales())) {
                    update("UPDATE overall_sale SET auction_sales = ?, overall_expected_sales = ?, update_date = ? WHERE id = ?",
                            overallSale.isAuctionSales(), overallSale.getOverallExpectedSales(), now(), overallSaleId);
                    changed = true;
                }
            }
            // The id goes back into the given DTO whether the header was inserted or found.
            overallSale.setId(overallSaleId);

            Map<Integer, List<Object>> storedSales = new HashMap<>();
            for (Object[] row : list("SELECT " + SALE_COLUMNS + ", rank_order FROM sale WHERE overall_sale_id = ?", rs -> {
                // Slot 0 holds the id, slots 1 to 14 the sale columns after id, and slot 15 the
                // rank_order. getObject leaves values in the database's own types, which normalize
                // evens out below.
                Object[] values = new Object[16];
                values[0] = rs.getInt("id");
                // Splitting on a comma and any spaces after it gives the 15 column names with id
                // first, so the loop starts at 1.
                String[] columns = SALE_COLUMNS.split(",\\s*");
                for (int i = 1; i < columns.length; i++) {
                    values[i] = rs.getObject(columns[i]);
                }
                values[15] = rs.getObject("rank_order");
                return values;
            }, overallSaleId)) {
                // Each stored entry is the 14 sale values plus rank_order, normalized and keyed by
                // id.
                storedSales.put((Integer) row[0], normalize(Arrays.asList(row).subList(1, row.length)));
            }
            List<Integer> kept = new ArrayList<>();
            int rank = 0;
            // A null sales list counts as empty, which deletes every stored line below.
            List<? extends SaleDTO> sales = overallSale.getSales() == null ? new ArrayList<SaleDTO>() : overallSale.getSales();
            for (SaleDTO sale : sales) {
                // Same order as SALE_COLUMNS after id, which is also the parameter order of the
                // INSERT and the UPDATE.
                List<Object> values = Arrays.asList(id(sale.getTaxonGroup()), id(sale.getCategory()), id(sale.getDisposal()),
                        sale.getRatio(), sale.getComputedRatio(), sale.getWeight(), sale.getComputedWeight(), sale.getNumber(),
                        sale.getAveragePrice(), sale.getComputedAveragePrice(), sale.getAveragePackagingPrice(),
                        sale.getComputedAveragePackagingPrice(), sale.getTotalPrice(), sale.getComputedTotalPrice());
                // Parameter layout: the 14 values, the rank, update_date, then in the last slot
                // either the overall sale id (insert) or the sale id (update).
                Object[] params = new Object[values.size() + 3];
                for (int i = 0; i < values.size(); i++) {
                    params[i] = values.get(i);
                }
                // The rank is taken for every given line before the branch, so rank_order follows
                // list position.
                params[values.size()] = rank++;
                params[values.size() + 1] = now();
                // A missing id, or one not stored under this overall sale, means an insert, and
                // the generated id goes back into the line.
                if (sale.getId() == null || !storedSales.containsKey(sale.getId())) {
                    params[values.size() + 2] = overallSaleId;
                    sale.setId(insert("INSERT INTO sale (taxon_group_id, category_id, disposal_id, ratio, computed_ratio, weight,"
                            + " computed_weight, individual_number, average_price, computed_average_price, average_packaging_price,"
                            + " computed_average_packaging_price, total_price, computed_total_price, rank_order, update_date,"
                            + " overall_sale_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", params));
                    changed = true;
                } else if (!storedSales.get(sale.getId()).equals(normalize(Arrays.asList(params).subList(0, values.size() + 1)))) {
                    // Only here is the last slot known: the sale id for the UPDATE's WHERE.
                    params[values.size() + 2] = sale.getId();
                    update("UPDATE sale SET taxon_group_id = ?, category_id = ?, disposal_id = ?, ratio = ?, computed_ratio = ?,"
                            + " weight = ?, computed_weight = ?, individual_number = ?, average_price = ?,"
                            + " computed_average_price = ?, average_packaging_price = ?, computed_average_packaging_price = ?,"
                            + " total_price = ?, computed_total_price = ?, rank_order = ?, update_date = ? WHERE id = ?", params);
                    changed = true;
                }
                kept.add(sale.getId());
            }
            // Stored lines missing from the given list are deleted.
            for (Integer storedId : storedSales.keySet()) {
                if (!kept.contains(storedId)) {
                    update("DELETE FROM sale WHERE id = ?", storedId);
                    changed = true;
                }
            }
            if (changed) {
                getFishingTripService().setDirty(fishingTripId);
            }
            return changed;
        });
    }

    /**
     * Follows the catches of the trip in its sales: each taxon group and category caught gets a
     * sale line when it has none (the overall sale is created when needed), and the lines of a
     * taxon group and category no longer caught are deleted.
     */
    public void updateSalesByFishingTrip(Integer fishingTripId) {
        if (fishingTripId == null) {
            return;
        }
        ActivityJdbc.inTransaction(connection -> {
            // Keys are the (taxon group, category) pairs of the catches that have a taxon group,
            // in catch order.
            Map<List<Integer>, double[]> catchTotals = getCatchTotals(fishingTripId);
            Integer overallSaleId = single("SELECT id FROM overall_sale WHERE fishing_trip_id = ?", rs -> rs.getInt(1),
                    fishingTripId);
            // With no overall sale and no catch, nothing is written. With catches, a bare overall
            // sale holding only the trip and the date is created.
            if (overallSaleId == null) {
                if (catchTotals.isEmpty()) {
                    return null;
                }
                overallSaleId = insert("INSERT INTO overall_sale (fishing_trip_id, update_date) VALUES (?, ?)", fishingTripId, now());
            }
            // Existing lines as [id, taxon group, category]; read once, before any deletion, and
            // used by both passes.
            List<Object[]> lines = list("SELECT id, taxon_group_id, category_id FROM sale WHERE overall_sale_id = ?",
                    rs -> new Object[]{rs.getInt("id"), getInteger(rs, "taxon_group_id"), getInteger(rs, "category_id")},
                    overallSaleId);
            boolean changed = false;
            // Lines whose pair is no longer caught are deleted. A line without a taxon group is
            // always deleted, since getCatchTotals skips catches that have none.
            for (Object[] line : lines) {
                if (!catchTotals.containsKey(Arrays.asList((Integer) line[1], (Integer) line[2]))) {
                    update("DELETE FROM sale WHERE id = ?", line[0]);
                    changed = true;
                }
            }
            // New lines are ranked after the existing ones, counting from the number read before
            // the deletions: with 3 lines, one of them deleted, the first new line still gets rank
            // 3.
            int rank = lines.size();
            // A pair already on one line or more is left alone. Each missing pair gets exactly one
            // line, added in catch order.
            for (List<Integer> key : catchTotals.keySet()) {
                boolean present = false;
                for (Object[] line : lines) {
                    if (key.equals(Arrays.asList((Integer) line[1], (Integer) line[2]))) {
                        present = true;
                        break;
                    }
                }
                // The new line carries only its pair and its rank; weights, ratios and prices stay
                // empty.
                if (!present) {
                    insert("INSERT INTO sale (overall_sale_id, taxon_group_id, category_id, rank_order, update_date)"
                            + " VALUES (?, ?, ?, ?, ?)", overallSaleId, key.get(0), key.get(1), rank++, now());
                    changed = true;
                }
            }
            // The trip is marked dirty only when a line was deleted or added.
            if (changed) {
                getFishingTripService().setDirty(fishingTripId);
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ expenses

    private static final String EXPENSE_COLUMNS = "id, overall_estimated_cost, overall_detailed_cost, fuel_type_id,"
            + " fuel_volume, fuel_price_per_liter, fuel_price, engine_oil_volume, engine_oil_price_per_liter,"
            + " engine_oil_price, hydraulic_fluid_volume, hydraulic_fluid_price_per_liter, hydraulic_fluid_price,"
            + " landing_fees_price, ice_price, ice_quantity, ice_pmfm_id, bait_price, bait_quantity, bait_pmfm_id,"
            + " supplies_price, lost_price, other_price, comments";

    /** The overall expense of the trip, null when none was entered. */
    public GenericOverallExpenseDTO getOverallExpense(Integer fishingTripId) {
        if (fishingTripId == null) {
            return null;
        }
        // One resolver serves the fuel type and both pmfm lookups.
        ReferentialResolver resolver = new ReferentialResolver();
        // Null when the trip has no overall_expense row. Otherwise the fuel, fluid and expense
        // parts are all built, with null fields where the columns are empty.
        return single("SELECT " + EXPENSE_COLUMNS + " FROM overall_expense WHERE fishing_trip_id = ?", rs -> {
            GenericOverallExpenseDTO bean = ObsdebBeanFactory.newGenericOverallExpenseDTO();
            bean.setId(rs.getInt("id"));
            bean.setOverallEstimatedCost(getDouble(rs, "overall_estimated_cost"));
            bean.setOverallDetailedCost(getDouble(rs, "overall_detailed_cost"));
            FuelExpenseDTO fuel = ObsdebBeanFactory.newFuelExpenseDTO();
            fuel.setFuelType(resolver.fuelType(getInteger(rs, "fuel_type_id")));
            fuel.setVolume(getDouble(rs, "fuel_volume"));
            fuel.setPricePerLiter(getDouble(rs, "fuel_price_per_liter"));
            fuel.setPrice(getDouble(rs, "fuel_price"));
            bean.setFuel(fuel);
            bean.setEngineOil(fluid(getDouble(rs, "engine_oil_volume"), getDouble(rs, "engine_oil_price_per_liter"),
                    getDouble(rs, "engine_oil_price")));
            bean.setHydraulicFluid(fluid(getDouble(rs, "hydraulic_fluid_volume"),
                    getDouble(rs, "hydraulic_fluid_price_per_liter"), getDouble(rs, "hydraulic_fluid_price")));
            bean.setLandingFees(expense(getDouble(rs, "landing_fees_price")));
            bean.setIce(expense(getDouble(rs, "ice_price")));
            bean.setIceQuantity(getDouble(rs, "ice_quantity"));
            bean.setIcePmfm(resolver.pmfm(getInteger(rs, "ice_pmfm_id")));
            bean.setBait(expense(getDouble(rs, "bait_price")));
            bean.setBaitQuantity(getDouble(rs, "bait_quantity"));
            bean.setBaitPmfm(resolver.pmfm(getInteger(rs, "bait_pmfm_id")));
            bean.setSupplies(expense(getDouble(rs, "supplies_price")));
            bean.setLost(expense(getDouble(rs, "lost_price")));
            bean.setOther(expense(getDouble(rs, "other_price")));
            bean.setComment(rs.getString("comments"));
            return bean;
        }, fishingTripId);
    }

    /**
     * Creates or updates the overall expense of the trip; it gets its id.
     *
     * @return true when something changed
     */
    public boolean saveOverallExpense(Integer fishingTripId, GenericOverallExpenseDTO expense) {
        return ActivityJdbc.inTransaction(connection -> {
            // A null fuel part gives nulls for its four columns; the helpers below do the same for
            // null fluid and expense parts.
            FuelExpenseDTO fuel = expense.getFuel();
            // 23 values in the order of EXPENSE_COLUMNS after id. They bind by position to both
            // statements, so this list and the column list must change together.
            List<Object> values = Arrays.asList(expense.getOverallEstimatedCost(), expense.getOverallDetailedCost(),
                    fuel == null ? null : id(fuel.getFuelType()), fuel == null ? null : fuel.getVolume(),
                    fuel == null ? null : fuel.getPricePerLiter(), fuel == null ? null : fuel.getPrice(),
                    volume(expense.getEngineOil()), pricePerLiter(expense.getEngineOil()), price(expense.getEngineOil()),
                    volume(expense.getHydraulicFluid()), pricePerLiter(expense.getHydraulicFluid()),
                    price(expense.getHydraulicFluid()), price(expense.getLandingFees()), price(expense.getIce()),
                    expense.getIceQuantity(), id(expense.getIcePmfm()), price(expense.getBait()), expense.getBaitQuantity(),
                    id(expense.getBaitPmfm()), price(expense.getSupplies()), price(expense.getLost()), price(expense.getOther()),
                    blankToNull(expense.getComment()));
            // 24 column names, id first.
            String[] columns = EXPENSE_COLUMNS.split(",\\s*");
            Object[] stored = single("SELECT " + EXPENSE_COLUMNS + " FROM overall_expense WHERE fishing_trip_id = ?", rs -> {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = rs.getObject(columns[i]);
                }
                return row;
            }, fishingTripId);
            // Parameters: the 23 values, update_date, then fishing_trip_id, which is the last
            // INSERT column and the UPDATE's WHERE key.
            Object[] params = new Object[values.size() + 2];
            for (int i = 0; i < values.size(); i++) {
                params[i] = values.get(i);
            }
            params[values.size()] = now();
            params[values.size() + 1] = fishingTripId;
            StringBuilder assignments = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            // Built from every column but id, giving 23 assignments and 23 marks. The statements
            // add two more for update_date and fishing_trip_id, 25 in all, matching params.
            for (int i = 1; i < columns.length; i++) {
                assignments.append(columns[i]).append(" = ?, ");
                marks.append("?, ");
            }
            if (stored == null) {
                // Cuts the leading "id, " off the column list, so EXPENSE_COLUMNS must keep
                // starting with exactly that text.
                expense.setId(insert("INSERT INTO overall_expense (" + EXPENSE_COLUMNS.substring("id, ".length())
                        + ", update_date, fishing_trip_id) VALUES (" + marks + "?, ?)", params));
            } else {
                expense.setId((Integer) stored[0]);
                // Unchanged values return false without an update and without marking the trip
                // dirty. A blank comment given and a null comment stored compare equal, because
                // blankToNull has already run.
                if (normalize(Arrays.asList(stored).subList(1, stored.length)).equals(normalize(values))) {
                    return false;
                }
                update("UPDATE overall_expense SET " + assignments + "update_date = ? WHERE fishing_trip_id = ?", params);
            }
            // Reached after an insert or a real update, so the trip is marked dirty in both cases.
            getFishingTripService().setDirty(fishingTripId);
            return true;
        });
    }

    /**
     * Builds the fluid part of an expense being read; it is created even when all three values are
     * null.
     */
    private static FluidExpenseDTO fluid(Double volume, Double pricePerLiter, Double price) {
        FluidExpenseDTO fluid = ObsdebBeanFactory.newFluidExpenseDTO();
        fluid.setVolume(volume);
        fluid.setPricePerLiter(pricePerLiter);
        fluid.setPrice(price);
        return fluid;
    }

    /**
     * Wraps a single price column as an expense part, created even for a null price.
     */
    private static ExpenseDTO expense(Double price) {
        ExpenseDTO expense = ObsdebBeanFactory.newExpenseDTO();
        expense.setPrice(price);
        return expense;
    }

    /**
     * Null-tolerant getters used when flattening an expense for saving: a missing part reads as
     * null columns.
     */
    private static Double volume(FluidExpenseDTO fluid) {
        return fluid == null ? null : fluid.getVolume();
    }

    private static Double pricePerLiter(FluidExpenseDTO fluid) {
        return fluid == null ? null : fluid.getPricePerLiter();
    }

    private static Double price(ExpenseDTO expense) {
        return expense == null ? null : expense.getPrice();
    }

    /**
     * Whitespace-only comments become null: "  " is stored as null, while " a " is kept untrimmed.
     */
    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /**
     * Weight and number totals of the trip's catches by (taxon group id, category id), in the
     * order of the catches; NaN for a total none of the catches gives.
     */
    private Map<List<Integer>, double[]> getCatchTotals(Integer fishingTripId) {
        // Insertion order keeps the keys in catch order, which updateSalesByFishingTrip follows
        // when adding sale lines.
        Map<List<Integer>, double[]> totals = new LinkedHashMap<>();
        for (Object[] row : list("SELECT taxon_group_id, category_id, weight, individual_number FROM landed_catch"
                        + " WHERE fishing_trip_id = ? AND taxon_group_id IS NOT NULL ORDER BY rank_order, id",
                rs -> new Object[]{getInteger(rs, "taxon_group_id"), getInteger(rs, "category_id"), getDouble(rs, "weight"),
                        getInteger(rs, "individual_number")}, fishingTripId)) {
            // Both totals start as NaN, meaning no value yet, so a pair whose catches never give a
            // weight ends with NaN rather than 0.
            double[] total = totals.computeIfAbsent(Arrays.asList((Integer) row[0], (Integer) row[1]),
                    k -> new double[]{Double.NaN, Double.NaN});
            if (row[2] != null) {
                // The first value replaces NaN with 0 before adding. Weights 10.5, null and 2.0
                // for the same pair sum to 12.5, and numbers 3 and 4 give 7.
                total[0] = (Double.isNaN(total[0]) ? 0 : total[0]) + (Double) row[2];
            }
            if (row[3] != null) {
                total[1] = (Double.isNaN(total[1]) ? 0 : total[1]) + (Integer) row[3];
            }
        }
        // Only the weight sums go through ObsdebEntities.roundDouble; the number sums stay as
        // added.
        for (double[] total : totals.values()) {
            if (!Double.isNaN(total[0])) {
                total[0] = ObsdebEntities.roundDouble(total[0]);
            }
        }
        return totals;
    }

    /** Numbers compared by value (the database gives them back in its own types). */
    private static List<Object> normalize(List<Object> values) {
        // Any Number becomes its double value, so Integer 5, Long 5 and BigDecimal 5 all compare
        // equal to 5.0. Nulls, strings and booleans pass through unchanged.
        List<Object> result = new ArrayList<>(values.size());
        for (Object value : values) {
            result.add(value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
        }
        return result;
    }

    /**
     * Used for catches, where the stored list holds the integers and doubles as read and the given
     * list holds the DTO values.
     */
    private static boolean sameValues(List<Object> stored, List<Object> values) {
        return normalize(stored).equals(normalize(values));
    }

    /**
     * Linear search of the given beans by id, where the first bean with that id wins. Returns null
     * when the id or the list is null, or when nothing matches.
     */
    private static <T extends fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity> T findById(List<? extends T> beans, Integer id) {
        if (id == null || beans == null) {
            return null;
        }
        for (T bean : beans) {
            if (id.equals(bean.getId())) {
                return bean;
            }
        }
        return null;
    }
}
