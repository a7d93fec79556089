-- Tables of the report ETL. Running this file twice is harmless.

CREATE TABLE IF NOT EXISTS tb_dado_rel_processamento (
    co_seq_dado_rel_processamento BIGSERIAL PRIMARY KEY,
    dt_processamento_inicio TIMESTAMP,
    dt_processamento_producao TIMESTAMP,
    dt_processamento_operacionais TIMESTAMP,
    dt_processamento_consolidados TIMESTAMP,
    dt_processamento_conclusao TIMESTAMP,
    dt_marca_reprocessamento TIMESTAMP,
    dt_att_cidadao_pec_etl TIMESTAMP,
    co_dim_tempo_inicio BIGINT,
    co_dim_tempo_final BIGINT,
    no_etapa_interrompida VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dado_rel_proc_erros (
    co_seq_dado_rel_proc_erros BIGSERIAL PRIMARY KEY,
    dt_erro TIMESTAMP,
    ds_stacktrace VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dado_transp (
    co_seq_dado_transp BIGSERIAL PRIMARY KEY,
    tp_dado_transp BIGINT,
    tp_origem_dado_transp BIGINT,
    co_unico_dado_serializado VARCHAR,
    nu_versao_dado_serializado BIGINT,
    im_dado_serializado BYTEA,
    st_validado INTEGER,
    st_cancelado INTEGER
);

CREATE TABLE IF NOT EXISTS tb_relatorio_processamento (
    co_seq_relatorio_processamento BIGSERIAL PRIMARY KEY,
    co_dado_transp BIGINT,
    tp_dado_transp BIGINT,
    st_processamento INTEGER,
    st_reprocessar INTEGER,
    dt_processamento TIMESTAMP,
    ds_mensagem_erro VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_fichas (
    co_dim_tempo BIGINT
);

-- Diabetes and elderly marts: the citizens of each theme, the facts they are built from, the marts.
-- Facts are dated by co_dim_tempo* (the time dimension id, yyyyMMdd); codes are CIAP-2, CID-10
-- (no dot), CBO and SIGTAP.

CREATE TABLE IF NOT EXISTS tb_mrt_condicoes_saude (
    co_fat_cidadao_pec BIGINT,
    tp_tematica VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_exame (
    co_fat_cidadao_pec BIGINT,
    co_procedimento VARCHAR,
    co_dim_tempo_solicitacao BIGINT,
    co_dim_tempo_avaliacao BIGINT,
    vl_hemoglobina_glicada DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS tb_fat_procedimento (
    co_fat_cidadao_pec BIGINT,
    co_procedimento VARCHAR,
    co_dim_tempo BIGINT
);

CREATE TABLE IF NOT EXISTS tb_fat_problema_condicao (
    co_fat_cidadao_pec BIGINT,
    co_ciap VARCHAR,
    co_cid10 VARCHAR,
    st_ativo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_atendimento_individual (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    co_cbo VARCHAR,
    co_ciap VARCHAR,
    co_cid10 VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_visita_domiciliar (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    co_cbo VARCHAR,
    st_acompanhamento_diabetes INTEGER,
    st_acompanhamento_idoso INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_medicao (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    nu_peso DOUBLE PRECISION,
    nu_altura DOUBLE PRECISION
);

CREATE TABLE IF NOT EXISTS tb_fat_ivcf (
    co_fat_cidadao_pec BIGINT,
    co_dim_tempo BIGINT,
    nu_resultado INTEGER,
    st_sg_idade INTEGER,
    st_sg_percepcao_saude INTEGER,
    st_sg_avd_instrumental INTEGER,
    st_sg_avd_basica INTEGER,
    st_sg_cognicao INTEGER,
    st_sg_humor INTEGER,
    st_sg_alcance_preensao_pinca INTEGER,
    st_sg_cap_aerobica_muscular INTEGER,
    st_sg_marcha INTEGER,
    st_sg_continencia INTEGER,
    st_sg_visao INTEGER,
    st_sg_audicao INTEGER,
    st_sg_comorbidade INTEGER
);

CREATE TABLE IF NOT EXISTS tb_mrt_diabetes (
    co_fat_cidadao_pec BIGINT,
    vl_hemoglobina_glicada DOUBLE PRECISION,
    dt_exame_hemoglobina_glicada DATE,
    dt_solicitacao_hemoglobin_glcd DATE,
    dt_avaliacao_pes DATE,
    st_problema_ativo INTEGER,
    dt_ultima_consulta_diabetes DATE,
    nu_consultas_diabetes_36_meses INTEGER,
    dt_penultima_visita_dom_diabts DATE,
    dt_ultima_visita_dom_diabetes DATE,
    nu_visitas_dom_diabetes_36_mss INTEGER,
    dt_proxima_expiracao DATE,
    dt_atualizacao TIMESTAMP
);

CREATE TABLE IF NOT EXISTS tb_mrt_idoso (
    co_fat_cidadao_pec BIGINT,
    st_ivcf INTEGER,
    nu_ivcf_resultado INTEGER,
    dt_ivcf_resultado DATE,
    st_sg_idade INTEGER,
    st_sg_percepcao_saude INTEGER,
    st_sg_avd_instrumental INTEGER,
    st_sg_avd_basica INTEGER,
    st_sg_cognicao INTEGER,
    st_sg_humor INTEGER,
    st_sg_alcance_preensao_pinca INTEGER,
    st_sg_cap_aerobica_muscular INTEGER,
    st_sg_marcha INTEGER,
    st_sg_continencia INTEGER,
    st_sg_visao INTEGER,
    st_sg_audicao INTEGER,
    st_sg_comorbidade INTEGER,
    nu_medicoes_peso_altura_12m INTEGER,
    nu_visitas_dom_idoso_36_meses INTEGER,
    dt_penultima_visita_dom_idoso DATE,
    dt_ultima_visita_dom_idoso DATE,
    dt_proxima_expiracao DATE,
    dt_atualizacao TIMESTAMP
);
