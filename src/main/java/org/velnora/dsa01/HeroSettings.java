package org.velnora.dsa01;

/**
 * The hero record: four records of 384 bytes in Hero.HeroValues (hero 0 warrior, 1 dwarf, 2 mage,
 * 3 elf). Offsets: 0..7 attributes (MU KL IN CH FF GE KO KK), 8 LE, 9 MR, 10 AE, 12 AT, 13 PA,
 * 14 attribute points left in creation, 15..18 advance bits, 19..20 point pool (low byte first;
 * GP x 20 in creation, then AP), 21 combat skill, 22..31 spell values, 37..38 AP earned in all,
 * 39 active weapon slot, 40 present, 57..59 LE/MR/AE bought with GP, 60..62 with AP, 63 active
 * armour slot, 64..95 weapon slots, 128..159 armour slots, 160..191 armour condition, 368..369
 * upload flags, 370..373 savegame CRC, 380..383 announcements. The free room used here is named
 * below.
 */
public interface HeroSettings
{
    int HERO_SIZE = 384;
    int HERO_PRESENT = 40;
    /** The hero id, a long made at creation, 8 bytes big-endian (free room). */
    int HERO_ID = 41;
    int HERO_ACT_WEAPON = 39;
    int HERO_ACT_ARMOUR = 63;
    int HERO_WEAPONS = 64;
    int HERO_ARMOURS = 128;
    int HERO_ARMOUR_RS = 160;
    /** 32 extras slots: extra id 1..9 (item code - 127), 0 empty (free room). */
    int HERO_EXTRAS = 192;
    int HERO_SLOTS = 32;

    /** Carried weight allowed per point of KK, and weight over it that makes one point of BE. */
    int HERO_WEIGHT_PER_KK = 3;
    int HERO_WEIGHT_PER_BE = 5;
    /** AP a fresh hero gets for each level it starts at. */
    int HERO_AP_PER_LEVEL = 1000;

    /**
     * Spell k (record offset 22 + k): low byte the offset, bits 8-11, 12-15 and 16-19 the three
     * attributes whose highest + 3 caps it, bits 20-23 the NumTable cost column.
     */
    int[] HERO_MAGIC_DATA2 = {
        0x00431016, // Ignifaxius: MU KL CH
        0x00465117, // Fulminictus: KL GE KO
        0x00576018, // Brazoragh: MU KO KK
        0x00432019, // Tairach: MU IN CH
        0x0032311A, // Balsam: KL IN CH
        0x0046211B, // Armatrutz: KL IN KO
        0x0036511C, // Axxeleratus: KL GE KO
        0x0045211D, // Blitz: KL IN GE
        0x0056311E, // Corpofrigo: KL CH KO
        0x0034201F, // Falkenauge: MU IN FF
    };
}
