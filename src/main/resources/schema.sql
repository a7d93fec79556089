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

-- Linked-citizens ODS stages
CREATE TABLE IF NOT EXISTS tb_etl_auxiliar_number (
    co_seq_etl_auxiliar_number BIGSERIAL PRIMARY KEY,
    nu_valor_para_processar BIGINT
);

CREATE TABLE IF NOT EXISTS tb_ods_cidadaos_vinculados (
    co_cidadao BIGINT,
    co_fat_cidadao_pec BIGINT
);

CREATE TABLE IF NOT EXISTS tb_acomp_cidadaos_vinc_pend (
    co_cidadao BIGINT,
    st_processando INTEGER
);

CREATE TABLE IF NOT EXISTS tb_cidadao (
    co_seq_cidadao BIGSERIAL PRIMARY KEY,
    co_raca_cor BIGINT,
    st_faleceu INTEGER,
    st_ativo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_cidadao_vinculacao_equipe (
    co_cidadao BIGINT,
    nu_cnes VARCHAR,
    nu_ine VARCHAR,
    st_saida_cadastro_obito INTEGER,
    st_saida_cadastro_territorio INTEGER
);

CREATE TABLE IF NOT EXISTS tb_unidade_saude (
    co_seq_unidade_saude BIGSERIAL PRIMARY KEY,
    nu_cnes VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_equipe (
    nu_ine VARCHAR,
    co_unidade_saude BIGINT,
    st_ativo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_cidadao_pec (
    co_seq_fat_cidadao_pec BIGSERIAL PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS tb_etl_cidadaos_vinc_status (
    co_seq_etl_cidadaos_vinc_status BIGSERIAL PRIMARY KEY,
    dt_erro TIMESTAMP,
    ds_mensagem_erro VARCHAR
);
