/*
 * Keys of the PV Light system parameters. Per the doc comment, a constant's name is its lookup
 * key, so renaming a constant changes the key. Comments group the constants into organisations and
 * roles, partner webservices, client and service switches, key and certificate stores, VDV PKI,
 * checks and processing, feature switches, and job periods.
 */
package de.lorberex.jaws.config;

import de.lorberex.jaws.service.ConfigParameter;

/**
 * Systemparameter von PV Light. Der Name der Konstanten ist der Schluessel in der Tabelle
 * ConfigurationParameter und in den Maps von ConfigparamCache (toString() == name()).
 */
public enum ConfigParameterPVLight implements ConfigParameter {

	// Organisationen und Rollen
	sys_pv_org_id,
	/**
	 * Organisations come as ID and role pairs, but sys_kvp_rolle has no matching ID key.
	 */
	sys_pv_rolle,
	sys_ah_org_id,
	sys_ah_rolle,
	sys_kose_org_id,
	sys_kose_rolle,
	sys_zvm_org_id,
	sys_zvm_rolle,
	sys_kvp_rolle,

	// Partner-Webservices
	sys_zvm_endpoint,
	sys_zvm_wsdl_location,
	sys_ah_wsdl_location,
	sys_dl_wsdl_location,
	sys_kose_wsdl_location,
	sys_kvp_wsdl_location,
	sys_kvp_stat_wsdl_location,
	sys_soap_header_ns_ka,
	sys_soap_header_ns_ka_version,
	sys_soap_header_ns_wsa,
	sys_ws_client_connection_timeout,
	sys_ws_client_receive_timeout,
	sys_ws_client_mtom_enabled,
	sys_ws_client_schema_validation_enabled,

	// Features der Webservice-Clients und -Services
	sys_ws_client_fault_handling_enabled,
	sys_ws_client_ion_header_enabled,
	sys_ws_client_ion_validation_enabled,
	sys_ws_client_logging_cxf_enabled,
	sys_ws_client_logging_message_enabled,
	sys_ws_client_tls_enabled,
	sys_ws_client_wss_header_enabled,
	sys_ws_client_wss_validation_enabled,
	sys_ws_service_fault_handling_enabled,
	sys_ws_service_ion_header_enabled,
	sys_ws_service_ion_validation_enabled,
	sys_ws_service_logging_cxf_enabled,
	sys_ws_service_logging_message_enabled,
	sys_ws_service_wss_header_enabled,
	sys_ws_service_wss_validation_enabled,

	// Schluessel- und Zertifikatsspeicher
	sys_ws_security_keystore_file,
	sys_ws_security_keystore_password,
	sys_ws_security_truststore_file,
	sys_ws_security_truststore_password,
	sys_ws_security_signature_validation_enabled,
	sys_ws_client_tls_key_password,
	sys_ws_client_tls_keystore_file,
	sys_ws_client_tls_keystore_password,
	sys_ws_client_tls_truststore_file,
	sys_ws_client_tls_truststore_password,
	/**
	 * These keys lack the sys_ prefix and are found under exactly this name like all the others.
	 */
	rvs_client_tls_key_password,
	rvs_client_tls_keystore_file,
	rvs_client_tls_keystore_password,
	rvs_client_tls_truststore_file,
	rvs_client_tls_truststore_password,

	// VDV-PKI
	sys_vdv_pki_adresse,
	sys_vdv_pki_root_ca,
	sys_vdv_pki_root_ca_ldap_base,
	sys_vdv_pki_sub_ca,
	sys_vdv_pki_sub_ca_ldap_base,
	sys_vdv_pki_user_ldap_base,

	// Pruefungen und Verarbeitung
	EFS_Tarifdaten_VBB,
	produktdaten_liste_flache_id_check,
	sys_efs_ortspruefung_enabled,
	sys_kontrolldaten_versand,
	sys_Meldung_109,
	sys_mon_logging_debug,
	sys_mon_kontrollnachweis_loeschfrist,
	sys_trans_reexecute_after_stunden,
	sys_trans_sequenz_nummer_versand,
	sys_watchdog_config,

	// Feature-Schalter (FeatureParameterService)
	sys_alise_aktiv,
	sys_dr_pruefung_sperrliste_aktiv,
	sys_pruefung_produktdaten_nrwkaefs_tickettyp_aktiv,

	// Perioden der zeitgesteuerten Jobs in Minuten (oder Cron-Ausdruck), @ScheduledExecution
	sys_epvm_sperrliste_dnm_anfordern,
	sys_epvm_sperrliste_kasym_anfordern,
	sys_epvm_sperrliste_ksym_anfordern,
	sys_epvm_sperrliste_org_anfordern,
	sys_epvm_sperrliste_sam_anfordern,
	sys_mon_delete_old_kontrollnachweise,
	sys_org_liste_ermitteln,
	sys_sper_ber_ermitteln,
	sys_sper_org_ermitteln,
	sys_sperrnachweise_ermitteln,
	sys_trans_reexecute,
	sys_zeit_pki_abgleich,
	sys_zeit_statistik
}
