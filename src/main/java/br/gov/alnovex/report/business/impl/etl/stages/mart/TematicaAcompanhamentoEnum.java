package br.gov.alnovex.report.business.impl.etl.stages.mart;

/**
 * The follow-up themes of the marts; {@code tb_mrt_condicoes_saude.tp_tematica} holds the name.
 */
public enum TematicaAcompanhamentoEnum {
    DIABETES,
    IDOSO
}
