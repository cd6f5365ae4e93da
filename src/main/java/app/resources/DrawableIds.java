/*
 * Gives each of a set of names a fixed int value, all declared public static final, so other code
 * reads them as DrawableIds.name and never changes them. The values rise in declaration order,
 * from 2131230740 in the first field to 2131231464 in the last, and no two fields share a value.
 * Two kinds of declaration are mixed. Most fields get their value in their own declaration and are
 * compile-time constants that javac copies into the code that reads them. Most flag_ fields are
 * blank finals that get their value once, in the static block at the end, and are read from the
 * class at run time after that block has run.
 */
package app.resources;

/**
 * Declared final, so the class cannot be subclassed. It declares no constructor, so Java supplies
 * a public no-argument one, but every member is static and an instance would hold no state of its
 * own.
 */
public final class DrawableIds {
  /**
   * This is the first of the abc_ fields, which run down to abc_vector_test at 2131230825. Each
   * has an inline value, so each is a constant variable that javac inlines into any class reading
   * it. If a value here changes, every class that read it must be recompiled, or it keeps the old
   * number.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230740;

  public static final int abc_action_bar_item_background_material = 2131230741;

  public static final int abc_btn_borderless_material = 2131230742;

  public static final int abc_btn_check_material = 2131230743;

  /**
   * The value jumps by two here: abc_btn_check_material is 2131230743 and this field is
   * 2131230745. No field in this class holds 2131230744, so two names next to each other cannot be
   * assumed to differ by one.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230745;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230746;

  public static final int abc_btn_colored_material = 2131230747;

  public static final int abc_btn_default_mtrl_shape = 2131230748;

  public static final int abc_btn_radio_material = 2131230749;

  /**
   * This is a second jump by two: abc_btn_radio_material is 2131230749 and this field is
   * 2131230751, so no field here holds 2131230750.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230751;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230752;

  /**
   * The digits at the end of these names do not follow the values. The name ending 00001 holds
   * 2131230753, and the name ending 00012 holds 2131230754, the very next number.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230753;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230754;

  public static final int abc_cab_background_internal_bg = 2131230755;

  public static final int abc_cab_background_top_material = 2131230756;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230757;

  public static final int abc_control_background_material = 2131230758;

  public static final int abc_dialog_material_background = 2131230759;

  public static final int abc_edit_text_material = 2131230760;

  public static final int abc_ic_ab_back_material = 2131230761;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230762;

  public static final int abc_ic_clear_material = 2131230763;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230764;

  public static final int abc_ic_go_search_api_material = 2131230765;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230766;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230767;

  public static final int abc_ic_menu_overflow_material = 2131230768;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230769;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230770;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230771;

  public static final int abc_ic_search_api_material = 2131230772;

  public static final int abc_ic_star_black_16dp = 2131230773;

  public static final int abc_ic_star_black_36dp = 2131230774;

  public static final int abc_ic_star_black_48dp = 2131230775;

  public static final int abc_ic_star_half_black_16dp = 2131230776;

  public static final int abc_ic_star_half_black_36dp = 2131230777;

  public static final int abc_ic_star_half_black_48dp = 2131230778;

  public static final int abc_ic_voice_search_api_material = 2131230779;

  public static final int abc_item_background_holo_dark = 2131230780;

  public static final int abc_item_background_holo_light = 2131230781;

  public static final int abc_list_divider_material = 2131230782;

  public static final int abc_list_divider_mtrl_alpha = 2131230783;

  public static final int abc_list_focused_holo = 2131230784;

  public static final int abc_list_longpressed_holo = 2131230785;

  public static final int abc_list_pressed_holo_dark = 2131230786;

  public static final int abc_list_pressed_holo_light = 2131230787;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230788;

  public static final int abc_list_selector_background_transition_holo_light = 2131230789;

  public static final int abc_list_selector_disabled_holo_dark = 2131230790;

  public static final int abc_list_selector_disabled_holo_light = 2131230791;

  public static final int abc_list_selector_holo_dark = 2131230792;

  public static final int abc_list_selector_holo_light = 2131230793;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230794;

  public static final int abc_popup_background_mtrl_mult = 2131230795;

  public static final int abc_ratingbar_indicator_material = 2131230796;

  public static final int abc_ratingbar_material = 2131230797;

  public static final int abc_ratingbar_small_material = 2131230798;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230799;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230800;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230801;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230802;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230803;

  public static final int abc_seekbar_thumb_material = 2131230804;

  public static final int abc_seekbar_tick_mark_material = 2131230805;

  public static final int abc_seekbar_track_material = 2131230806;

  public static final int abc_spinner_mtrl_am_alpha = 2131230807;

  public static final int abc_spinner_textfield_background_material = 2131230808;

  public static final int abc_switch_thumb_material = 2131230809;

  public static final int abc_switch_track_mtrl_alpha = 2131230810;

  public static final int abc_tab_indicator_material = 2131230811;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230812;

  public static final int abc_text_cursor_material = 2131230813;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230814;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230815;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230816;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230817;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230818;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230819;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230820;

  public static final int abc_textfield_default_mtrl_alpha = 2131230821;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230822;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230823;

  public static final int abc_textfield_search_material = 2131230824;

  /**
   * This is the last abc_ field at 2131230825. The next field, ccp_down_arrow, is 2131230867, so
   * the 41 values between them belong to no field in this class.
   */
  public static final int abc_vector_test = 2131230825;

  /**
   * The three ccp_ fields take the consecutive values 2131230867 to 2131230869.
   */
  public static final int ccp_down_arrow = 2131230867;

  public static final int ccp_ic_arrow_drop_down = 2131230868;

  public static final int ccp_selectable_bg = 2131230869;

  /**
   * The two fastscroll__ fields hold 2131230922 and 2131230923. 2131230924 is unused here, and the
   * flag_ run begins at 2131230925.
   */
  public static final int fastscroll__default_bubble = 2131230922;

  public static final int fastscroll__default_handle = 2131230923;

  /**
   * This is the first blank final. Having no initializer, it must be assigned exactly once in the
   * static block. A new flag_ field declared this way without a matching assignment, or with two,
   * fails to compile. It is not a constant variable, so unlike the inline fields it cannot serve
   * as a switch case label or an annotation value.
   */
  public static final int flag_afghanistan;

  /**
   * The static block gives each following blank flag_ field one more than the one before, in
   * declaration order. flag_afghanistan is 2131230925, this field is 2131230926, flag_albania is
   * 2131230927, and so on.
   */
  public static final int flag_aland;

  public static final int flag_albania;

  public static final int flag_algeria;

  public static final int flag_american_samoa;

  public static final int flag_andorra;

  public static final int flag_angola;

  public static final int flag_anguilla;

  public static final int flag_antarctica;

  public static final int flag_antigua_and_barbuda;

  public static final int flag_argentina;

  public static final int flag_armenia;

  public static final int flag_aruba;

  public static final int flag_australia;

  public static final int flag_austria;

  public static final int flag_azerbaijan;

  public static final int flag_bahamas;

  public static final int flag_bahrain;

  public static final int flag_bangladesh;

  public static final int flag_barbados;

  public static final int flag_belarus;

  public static final int flag_belgium;

  public static final int flag_belize;

  public static final int flag_benin;

  public static final int flag_bermuda;

  public static final int flag_bhutan;

  public static final int flag_bolivia;

  public static final int flag_bosnia;

  public static final int flag_botswana;

  public static final int flag_brazil;

  public static final int flag_british_indian_ocean_territory;

  public static final int flag_british_virgin_islands;

  public static final int flag_brunei;

  public static final int flag_bulgaria;

  public static final int flag_burkina_faso;

  public static final int flag_burundi;

  public static final int flag_cambodia;

  public static final int flag_cameroon;

  public static final int flag_canada;

  public static final int flag_cape_verde;

  public static final int flag_cayman_islands;

  public static final int flag_central_african_republic;

  public static final int flag_chad;

  public static final int flag_chile;

  public static final int flag_china;

  public static final int flag_christmas_island;

  public static final int flag_cocos;

  public static final int flag_colombia;

  public static final int flag_comoros;

  public static final int flag_cook_islands;

  public static final int flag_costa_rica;

  public static final int flag_cote_divoire;

  public static final int flag_croatia;

  public static final int flag_cuba;

  public static final int flag_curacao;

  public static final int flag_cyprus;

  public static final int flag_czech_republic;

  public static final int flag_democratic_republic_of_the_congo;

  public static final int flag_denmark;

  public static final int flag_djibouti;

  public static final int flag_dominica;

  public static final int flag_dominican_republic;

  public static final int flag_ecuador;

  public static final int flag_egypt;

  public static final int flag_el_salvador;

  public static final int flag_equatorial_guinea;

  public static final int flag_eritrea;

  public static final int flag_estonia;

  public static final int flag_ethiopia;

  public static final int flag_falkland_islands;

  public static final int flag_faroe_islands;

  public static final int flag_fiji;

  public static final int flag_finland;

  public static final int flag_france;

  public static final int flag_french_polynesia;

  public static final int flag_gabon;

  public static final int flag_gambia;

  public static final int flag_georgia;

  public static final int flag_germany;

  public static final int flag_ghana;

  public static final int flag_gibraltar;

  public static final int flag_greece;

  public static final int flag_greenland;

  public static final int flag_grenada;

  public static final int flag_guadeloupe;

  public static final int flag_guam;

  public static final int flag_guatemala;

  public static final int flag_guernsey;

  public static final int flag_guinea;

  public static final int flag_guinea_bissau;

  public static final int flag_guyana;

  /**
   * This field holds 2131231016, one above flag_guyana at 2131231015. The two names differ only in
   * their last letter, so mixing them up still compiles and silently picks the neighbouring value.
   */
  public static final int flag_guyane;

  public static final int flag_haiti;

  public static final int flag_honduras;

  public static final int flag_hong_kong;

  public static final int flag_hungary;

  public static final int flag_iceland;

  public static final int flag_india;

  public static final int flag_indonesia;

  public static final int flag_iran;

  /**
   * This is one of six flag_ fields given an inline value. 2131231025 fills the slot the static
   * block skips between flag_iran at 2131231024 and flag_iraq_new at 2131231026, so the flag_
   * values stay unbroken. Unlike its blank neighbours, it is a compile-time constant.
   */
  public static final int flag_iraq = 2131231025;

  /**
   * This field is a blank final set in the static block to 2131231026, one above the inline
   * flag_iraq.
   */
  public static final int flag_iraq_new;

  public static final int flag_ireland;

  public static final int flag_isleof_man;

  public static final int flag_israel;

  public static final int flag_italy;

  public static final int flag_jamaica;

  public static final int flag_japan;

  public static final int flag_jersey;

  public static final int flag_jordan;

  public static final int flag_kazakhstan;

  public static final int flag_kenya;

  public static final int flag_kiribati;

  public static final int flag_kosovo;

  public static final int flag_kuwait;

  public static final int flag_kyrgyzstan;

  public static final int flag_laos;

  public static final int flag_latvia;

  public static final int flag_lebanon;

  public static final int flag_lesotho;

  public static final int flag_liberia;

  public static final int flag_libya;

  public static final int flag_liechtenstein;

  public static final int flag_lithuania;

  public static final int flag_luxembourg;

  public static final int flag_macao;

  public static final int flag_macedonia;

  public static final int flag_madagascar;

  public static final int flag_malawi;

  public static final int flag_malaysia;

  public static final int flag_maldives;

  public static final int flag_mali;

  public static final int flag_malta;

  public static final int flag_marshall_islands;

  public static final int flag_martinique;

  public static final int flag_mauritania;

  public static final int flag_mauritius;

  public static final int flag_mexico;

  public static final int flag_micronesia;

  public static final int flag_moldova;

  public static final int flag_monaco;

  public static final int flag_mongolia;

  public static final int flag_montserrat;

  public static final int flag_morocco;

  public static final int flag_mozambique;

  public static final int flag_myanmar;

  public static final int flag_namibia;

  public static final int flag_nauru;

  public static final int flag_nepal;

  public static final int flag_netherlands;

  /**
   * This inline value, 2131231075, sits in the gap the static block leaves between
   * flag_netherlands at 2131231074 and flag_new_caledonia at 2131231076.
   */
  public static final int flag_netherlands_antilles = 2131231075;

  public static final int flag_new_caledonia;

  public static final int flag_new_zealand;

  public static final int flag_nicaragua;

  public static final int flag_niger;

  public static final int flag_nigeria;

  public static final int flag_niue;

  public static final int flag_norfolk_island;

  public static final int flag_north_korea;

  public static final int flag_northern_mariana_islands;

  public static final int flag_norway;

  /**
   * The fields are ordered by their full names, so this one comes after flag_norway and before
   * flag_oman. Its value, 2131231086, follows that order.
   */
  public static final int flag_of_montenegro;

  public static final int flag_oman;

  public static final int flag_pakistan;

  public static final int flag_palau;

  public static final int flag_palestine;

  public static final int flag_panama;

  public static final int flag_papua_new_guinea;

  public static final int flag_paraguay;

  public static final int flag_peru;

  public static final int flag_philippines;

  public static final int flag_pitcairn_islands;

  public static final int flag_poland;

  public static final int flag_portugal;

  public static final int flag_puerto_rico;

  public static final int flag_qatar;

  public static final int flag_republic_of_the_congo;

  public static final int flag_romania;

  public static final int flag_russian_federation;

  public static final int flag_rwanda;

  public static final int flag_saint_barthelemy;

  public static final int flag_saint_helena;

  public static final int flag_saint_kitts_and_nevis;

  public static final int flag_saint_lucia;

  public static final int flag_saint_martin;

  public static final int flag_saint_pierre;

  public static final int flag_saint_vicent_and_the_grenadines;

  public static final int flag_samoa;

  public static final int flag_san_marino;

  public static final int flag_sao_tome_and_principe;

  public static final int flag_saudi_arabia;

  public static final int flag_senegal;

  public static final int flag_serbia;

  /**
   * This inline value, 2131231118, sits between flag_serbia at 2131231117 and flag_seychelles at
   * 2131231119, both of which are set in the static block.
   */
  public static final int flag_serbia_and_montenegro = 2131231118;

  public static final int flag_seychelles;

  public static final int flag_sierra_leone;

  public static final int flag_singapore;

  public static final int flag_sint_maarten;

  public static final int flag_slovakia;

  public static final int flag_slovenia;

  public static final int flag_soloman_islands;

  public static final int flag_somalia;

  public static final int flag_south_africa;

  /**
   * This inline value, 2131231128, fills the gap between flag_south_africa at 2131231127 and
   * flag_south_korea at 2131231129.
   */
  public static final int flag_south_georgia = 2131231128;

  public static final int flag_south_korea;

  public static final int flag_south_sudan;

  /**
   * This inline value, 2131231131, fills the gap between flag_south_sudan at 2131231130 and
   * flag_spain at 2131231132. Together with flag_south_georgia, it makes two inline fields only
   * three values apart.
   */
  public static final int flag_soviet_union = 2131231131;

  public static final int flag_spain;

  public static final int flag_sri_lanka;

  public static final int flag_sudan;

  public static final int flag_suriname;

  public static final int flag_swaziland;

  public static final int flag_sweden;

  public static final int flag_switzerland;

  public static final int flag_syria;

  public static final int flag_taiwan;

  public static final int flag_tajikistan;

  public static final int flag_tanzania;

  public static final int flag_thailand;

  /**
   * This is the last of the six inline flag_ fields. 2131231144 lies between flag_thailand at
   * 2131231143 and flag_timor_leste at 2131231145.
   */
  public static final int flag_tibet = 2131231144;

  public static final int flag_timor_leste;

  public static final int flag_togo;

  public static final int flag_tokelau;

  public static final int flag_tonga;

  /**
   * This field has the flag_ prefix like the rest and takes the next value in order, 2131231149,
   * between flag_tonga and flag_trinidad_and_tobago.
   */
  public static final int flag_transparent;

  public static final int flag_trinidad_and_tobago;

  public static final int flag_tunisia;

  public static final int flag_turkey;

  public static final int flag_turkmenistan;

  public static final int flag_turks_and_caicos_islands;

  public static final int flag_tuvalu;

  public static final int flag_uae;

  public static final int flag_uganda;

  public static final int flag_ukraine;

  public static final int flag_united_kingdom;

  public static final int flag_united_states_of_america;

  public static final int flag_uruguay;

  public static final int flag_us_virgin_islands;

  public static final int flag_uzbekistan;

  public static final int flag_vanuatu;

  public static final int flag_vatican_city;

  public static final int flag_venezuela;

  public static final int flag_vietnam;

  public static final int flag_wallis_and_futuna;

  public static final int flag_yemen;

  public static final int flag_zambia;

  /**
   * This is the last flag_ field and is set to 2131231171. The next field,
   * ic_backspace_black_24dp, jumps to 2131231191.
   */
  public static final int flag_zimbabwe;

  /**
   * These two ic_ fields hold 2131231191 and 2131231205. The values between them belong to no
   * field in this class.
   */
  public static final int ic_backspace_black_24dp = 2131231191;

  public static final int ic_clear_black_24dp = 2131231205;

  /**
   * The notification_ and notify_ fields take the twelve consecutive values 2131231416 to
   * 2131231427, in declaration order.
   */
  public static final int notification_action_background = 2131231416;

  public static final int notification_bg = 2131231417;

  public static final int notification_bg_low = 2131231418;

  public static final int notification_bg_low_normal = 2131231419;

  public static final int notification_bg_low_pressed = 2131231420;

  public static final int notification_bg_normal = 2131231421;

  public static final int notification_bg_normal_pressed = 2131231422;

  public static final int notification_icon_background = 2131231423;

  public static final int notification_template_icon_bg = 2131231424;

  public static final int notification_template_icon_low_bg = 2131231425;

  public static final int notification_tile_bg = 2131231426;

  public static final int notify_panel_notification_icon_bg = 2131231427;

  /**
   * The two tooltip_ fields hold 2131231463 and 2131231464. The second is the highest value in the
   * class.
   */
  public static final int tooltip_frame_dark = 2131231463;

  public static final int tooltip_frame_light = 2131231464;

  static {
    // This block runs once, when the class is first initialized, for example on the first read of
    // any blank flag_ field. Reading an inline constant from another class does not start it,
    // since javac has already put the number in place of the read. No assignment here reads
    // another field, so their order has no effect on the results.
    flag_afghanistan = 2131230925;
    flag_aland = 2131230926;
    flag_albania = 2131230927;
    flag_algeria = 2131230928;
    flag_american_samoa = 2131230929;
    flag_andorra = 2131230930;
    flag_angola = 2131230931;
    flag_anguilla = 2131230932;
    flag_antarctica = 2131230933;
    flag_antigua_and_barbuda = 2131230934;
    flag_argentina = 2131230935;
    flag_armenia = 2131230936;
    flag_aruba = 2131230937;
    flag_australia = 2131230938;
    flag_austria = 2131230939;
    flag_azerbaijan = 2131230940;
    flag_bahamas = 2131230941;
    flag_bahrain = 2131230942;
    flag_bangladesh = 2131230943;
    flag_barbados = 2131230944;
    flag_belarus = 2131230945;
    flag_belgium = 2131230946;
    flag_belize = 2131230947;
    flag_benin = 2131230948;
    flag_bermuda = 2131230949;
    flag_bhutan = 2131230950;
    flag_bolivia = 2131230951;
    flag_bosnia = 2131230952;
    flag_botswana = 2131230953;
    flag_brazil = 2131230954;
    flag_british_indian_ocean_territory = 2131230955;
    flag_british_virgin_islands = 2131230956;
    flag_brunei = 2131230957;
    flag_bulgaria = 2131230958;
    flag_burkina_faso = 2131230959;
    flag_burundi = 2131230960;
    flag_cambodia = 2131230961;
    flag_cameroon = 2131230962;
    flag_canada = 2131230963;
    flag_cape_verde = 2131230964;
    flag_cayman_islands = 2131230965;
    flag_central_african_republic = 2131230966;
    flag_chad = 2131230967;
    flag_chile = 2131230968;
    flag_china = 2131230969;
    flag_christmas_island = 2131230970;
    flag_cocos = 2131230971;
    flag_colombia = 2131230972;
    flag_comoros = 2131230973;
    flag_cook_islands = 2131230974;
    flag_costa_rica = 2131230975;
    flag_cote_divoire = 2131230976;
    flag_croatia = 2131230977;
    flag_cuba = 2131230978;
    flag_curacao = 2131230979;
    flag_cyprus = 2131230980;
    flag_czech_republic = 2131230981;
    flag_democratic_republic_of_the_congo = 2131230982;
    flag_denmark = 2131230983;
    flag_djibouti = 2131230984;
    flag_dominica = 2131230985;
    flag_dominican_republic = 2131230986;
    flag_ecuador = 2131230987;
    flag_egypt = 2131230988;
    flag_el_salvador = 2131230989;
    flag_equatorial_guinea = 2131230990;
    flag_eritrea = 2131230991;
    flag_estonia = 2131230992;
    flag_ethiopia = 2131230993;
    flag_falkland_islands = 2131230994;
    flag_faroe_islands = 2131230995;
    flag_fiji = 2131230996;
    flag_finland = 2131230997;
    flag_france = 2131230998;
    flag_french_polynesia = 2131230999;
    flag_gabon = 2131231000;
    flag_gambia = 2131231001;
    flag_georgia = 2131231002;
    flag_germany = 2131231003;
    flag_ghana = 2131231004;
    flag_gibraltar = 2131231005;
    flag_greece = 2131231006;
    flag_greenland = 2131231007;
    flag_grenada = 2131231008;
    flag_guadeloupe = 2131231009;
    flag_guam = 2131231010;
    flag_guatemala = 2131231011;
    flag_guernsey = 2131231012;
    flag_guinea = 2131231013;
    flag_guinea_bissau = 2131231014;
    flag_guyana = 2131231015;
    flag_guyane = 2131231016;
    flag_haiti = 2131231017;
    flag_honduras = 2131231018;
    flag_hong_kong = 2131231019;
    flag_hungary = 2131231020;
    flag_iceland = 2131231021;
    flag_india = 2131231022;
    flag_indonesia = 2131231023;
    flag_iran = 2131231024;
    // The static block skips 2131231025 here, going from flag_iran to 2131231026. The skipped
    // value belongs to the inline flag_iraq.
    flag_iraq_new = 2131231026;
    flag_ireland = 2131231027;
    flag_isleof_man = 2131231028;
    flag_israel = 2131231029;
    flag_italy = 2131231030;
    flag_jamaica = 2131231031;
    flag_japan = 2131231032;
    flag_jersey = 2131231033;
    flag_jordan = 2131231034;
    flag_kazakhstan = 2131231035;
    flag_kenya = 2131231036;
    flag_kiribati = 2131231037;
    flag_kosovo = 2131231038;
    flag_kuwait = 2131231039;
    flag_kyrgyzstan = 2131231040;
    flag_laos = 2131231041;
    flag_latvia = 2131231042;
    flag_lebanon = 2131231043;
    flag_lesotho = 2131231044;
    flag_liberia = 2131231045;
    flag_libya = 2131231046;
    flag_liechtenstein = 2131231047;
    flag_lithuania = 2131231048;
    flag_luxembourg = 2131231049;
    flag_macao = 2131231050;
    flag_macedonia = 2131231051;
    flag_madagascar = 2131231052;
    flag_malawi = 2131231053;
    flag_malaysia = 2131231054;
    flag_maldives = 2131231055;
    flag_mali = 2131231056;
    flag_malta = 2131231057;
    flag_marshall_islands = 2131231058;
    flag_martinique = 2131231059;
    flag_mauritania = 2131231060;
    flag_mauritius = 2131231061;
    flag_mexico = 2131231062;
    flag_micronesia = 2131231063;
    flag_moldova = 2131231064;
    flag_monaco = 2131231065;
    flag_mongolia = 2131231066;
    flag_montserrat = 2131231067;
    flag_morocco = 2131231068;
    flag_mozambique = 2131231069;
    flag_myanmar = 2131231070;
    flag_namibia = 2131231071;
    flag_nauru = 2131231072;
    flag_nepal = 2131231073;
    flag_netherlands = 2131231074;
    // The static block skips 2131231075 here, going from 2131231074 to 2131231076. The skipped
    // value is held inline by flag_netherlands_antilles.
    flag_new_caledonia = 2131231076;
    flag_new_zealand = 2131231077;
    flag_nicaragua = 2131231078;
    flag_niger = 2131231079;
    flag_nigeria = 2131231080;
    flag_niue = 2131231081;
    flag_norfolk_island = 2131231082;
    flag_north_korea = 2131231083;
    flag_northern_mariana_islands = 2131231084;
    flag_norway = 2131231085;
    flag_of_montenegro = 2131231086;
    flag_oman = 2131231087;
    flag_pakistan = 2131231088;
    flag_palau = 2131231089;
    flag_palestine = 2131231090;
    flag_panama = 2131231091;
    flag_papua_new_guinea = 2131231092;
    flag_paraguay = 2131231093;
    flag_peru = 2131231094;
    flag_philippines = 2131231095;
    flag_pitcairn_islands = 2131231096;
    flag_poland = 2131231097;
    flag_portugal = 2131231098;
    flag_puerto_rico = 2131231099;
    flag_qatar = 2131231100;
    flag_republic_of_the_congo = 2131231101;
    flag_romania = 2131231102;
    flag_russian_federation = 2131231103;
    flag_rwanda = 2131231104;
    flag_saint_barthelemy = 2131231105;
    flag_saint_helena = 2131231106;
    flag_saint_kitts_and_nevis = 2131231107;
    flag_saint_lucia = 2131231108;
    flag_saint_martin = 2131231109;
    flag_saint_pierre = 2131231110;
    flag_saint_vicent_and_the_grenadines = 2131231111;
    flag_samoa = 2131231112;
    flag_san_marino = 2131231113;
    flag_sao_tome_and_principe = 2131231114;
    flag_saudi_arabia = 2131231115;
    flag_senegal = 2131231116;
    flag_serbia = 2131231117;
    // The static block skips 2131231118 here, going from 2131231117 to 2131231119. The skipped
    // value is held inline by flag_serbia_and_montenegro.
    flag_seychelles = 2131231119;
    flag_sierra_leone = 2131231120;
    flag_singapore = 2131231121;
    flag_sint_maarten = 2131231122;
    flag_slovakia = 2131231123;
    flag_slovenia = 2131231124;
    flag_soloman_islands = 2131231125;
    flag_somalia = 2131231126;
    flag_south_africa = 2131231127;
    // The static block skips 2131231128 here, going from 2131231127 to 2131231129. The skipped
    // value is held inline by flag_south_georgia.
    flag_south_korea = 2131231129;
    flag_south_sudan = 2131231130;
    // The static block skips 2131231131 here, going from 2131231130 to 2131231132. The skipped
    // value is held inline by flag_soviet_union.
    flag_spain = 2131231132;
    flag_sri_lanka = 2131231133;
    flag_sudan = 2131231134;
    flag_suriname = 2131231135;
    flag_swaziland = 2131231136;
    flag_sweden = 2131231137;
    flag_switzerland = 2131231138;
    flag_syria = 2131231139;
    flag_taiwan = 2131231140;
    flag_tajikistan = 2131231141;
    flag_tanzania = 2131231142;
    flag_thailand = 2131231143;
    // The static block skips 2131231144 here, going from 2131231143 to 2131231145. The skipped
    // value is held inline by flag_tibet.
    flag_timor_leste = 2131231145;
    flag_togo = 2131231146;
    flag_tokelau = 2131231147;
    flag_tonga = 2131231148;
    // This assignment makes no special case for flag_transparent. It takes 2131231149 in sequence,
    // like its neighbours.
    flag_transparent = 2131231149;
    flag_trinidad_and_tobago = 2131231150;
    flag_tunisia = 2131231151;
    flag_turkey = 2131231152;
    flag_turkmenistan = 2131231153;
    flag_turks_and_caicos_islands = 2131231154;
    flag_tuvalu = 2131231155;
    flag_uae = 2131231156;
    flag_uganda = 2131231157;
    flag_ukraine = 2131231158;
    flag_united_kingdom = 2131231159;
    flag_united_states_of_america = 2131231160;
    flag_uruguay = 2131231161;
    flag_us_virgin_islands = 2131231162;
    flag_uzbekistan = 2131231163;
    flag_vanuatu = 2131231164;
    flag_vatican_city = 2131231165;
    flag_venezuela = 2131231166;
    flag_vietnam = 2131231167;
    flag_wallis_and_futuna = 2131231168;
    flag_yemen = 2131231169;
    flag_zambia = 2131231170;
    // This is the last assignment. After it, the 247 flag_ fields, 241 set here and six inline,
    // hold distinct values that cover every number from 2131230925 to 2131231171, since 2131231171
    // − 2131230925 + 1 = 247.
    flag_zimbabwe = 2131231171;
  }
}
