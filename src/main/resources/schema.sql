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

-- Household forms (extraction and family tree)
CREATE TABLE IF NOT EXISTS tb_fat_cad_domiciliar (
    co_seq_fat_cad_domiciliar BIGSERIAL PRIMARY KEY,
    nu_uuid_ficha_origem VARCHAR,
    co_dim_tempo BIGINT,
    st_processo_familia INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_cad_dom_familia (
    co_seq_fat_cad_dom_familia BIGSERIAL PRIMARY KEY,
    co_fat_cad_domiciliar BIGINT,
    nu_uuid_ficha_origem VARCHAR,
    nu_cpf_responsavel VARCHAR,
    nu_cns_responsavel VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_fat_cidadao (
    co_seq_fat_cidadao BIGSERIAL PRIMARY KEY,
    co_fat_cidadao_raiz BIGINT,
    nu_cpf_cidadao VARCHAR,
    nu_cns VARCHAR,
    st_vivo INTEGER,
    st_processo_familia INTEGER
);

CREATE TABLE IF NOT EXISTS tb_fat_familia (
    co_seq_fat_familia BIGSERIAL PRIMARY KEY,
    co_fat_cad_domiciliar BIGINT,
    co_fat_cad_dom_familia BIGINT,
    co_fat_cidadao BIGINT,
    co_dim_unidade_saude BIGINT,
    co_dim_equipe BIGINT,
    nu_cpf_responsavel VARCHAR,
    nu_cns_responsavel VARCHAR,
    co_dim_tempo BIGINT,
    co_dim_tempo_validade BIGINT,
    st_responsavel_vivo INTEGER
);

CREATE TABLE IF NOT EXISTS tb_dim_unidade_saude (
    co_seq_dim_unidade_saude BIGSERIAL PRIMARY KEY,
    nu_cnes VARCHAR
);

CREATE TABLE IF NOT EXISTS tb_dim_equipe (
    co_seq_dim_equipe BIGSERIAL PRIMARY KEY,
    nu_ine VARCHAR
);
